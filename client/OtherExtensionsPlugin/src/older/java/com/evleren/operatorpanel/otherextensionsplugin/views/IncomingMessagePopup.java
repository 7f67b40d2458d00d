/*
 * Builds and shows a borderless, always-on-top notification shell in the bottom-right corner of
 * the screen for one incoming chat message. The header holds the branding image, an "incoming"
 * caption and an "X" close label, and the body holds the sender's display name, a "says" caption
 * and the message text. The three bold fonts it creates are released when the shell is disposed,
 * and a one-pixel-wide gradient image serves as the shell background. The close thread, the close
 * listener and the activate listener all receive the same shell and background image, and the
 * close thread starts only when the configured duration is nonzero.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.brandingplugin.BrandingIcon;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A UI thread runnable instance that instantiates a popup screen to notify the user
 * of an incoming chat message. The screen will contain information about the message
 * and who it's from.
 */
final class IncomingMessagePopup implements Runnable {

	/**
	 * The Chat View which is notifying the incoming message popup instance.
	 */
	private ChatView view;

	/**
	 * The tab containing the conversation with the user who sent the message.
	 */
	private final ChatTab message;
	
	/**
	 * The message that was received.
	 */
	private final String labelText;

	/**
	 * Creates an IncomingMessagePopup instance for the specified View, Tab, and message.
	 * @param view The view notifying this instance.
	 * @param message The tab containing the incoming message.
	 * @param labelText The message received.
	 */
	IncomingMessagePopup(ChatView view, ChatTab message, String labelText) {
		this.view = view;
		this.message = message;
		this.labelText = labelText;
	}

	/**
	 * Creates the incoming message popup UI.
	 */
	public final void run() {
		// The sender's name comes from the view's profile, and the domain part is stripped unless
		// the "displayDomainNameInChatUserTab" preference is true.
		String displayName = view.profile.translateJabberUserName(message.contact);
		if (!view.preferenceStore.getBoolean("displayDomainNameInChatUserTab")) { //$NON-NLS-1$
			displayName = ChatView.stripDomainName(displayName);
		}
		final Image brandingImage = BrandingIcon.getBrandingImage();

		// The outer layout has zero margins and spacing so that the header and body stack flush
		// against each other.
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		GridLayout layout1 = new GridLayout();
		layout1.numColumns = 3;
		GridLayout layout2 = new GridLayout();
		layout2.numColumns = 2;
		GridLayout layout3 = new GridLayout();
		layout3.numColumns = 1;
		layout3.marginHeight = 0;
		layout3.marginWidth = 0;
		// This left margin indents the message text by 20 pixels under the name and "says" labels.
		layout3.marginLeft = 20;

		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		GridData data1 = new GridData();
		// The canvas is hinted to exactly the branding image's pixel size so the painter draws the
		// image without scaling or clipping.
		data1.heightHint = brandingImage.getImageData().height;
		data1.widthHint = brandingImage.getImageData().width;
		GridData data2 = new GridData();
		data2.grabExcessHorizontalSpace = true;
		data2.horizontalAlignment = SWT.LEFT;
		GridData data3 = new GridData();
		data3.heightHint = 16;
		data3.widthHint = 16;
		GridData data4 = new GridData();
		data4.grabExcessHorizontalSpace = true;
		data4.horizontalAlignment = GridData.FILL;
		data4.grabExcessVerticalSpace = true;
		data4.verticalAlignment = GridData.FILL;
		GridData data5 = new GridData();
		GridData data6 = new GridData();
		data6.grabExcessHorizontalSpace = true;
		GridData data7 = new GridData();
		// Spanning both body columns puts the message text on its own row below the name and
		// "says" labels.
		data7.horizontalSpan = 2;
		data7.grabExcessHorizontalSpace = true;
		data7.grabExcessVerticalSpace = true;
		data7.horizontalAlignment = GridData.FILL;
		data7.verticalAlignment = GridData.FILL;
		GridData data8 = new GridData();
		data8.grabExcessHorizontalSpace = true;
		data8.grabExcessVerticalSpace = true;

		// With only SWT.ON_TOP and no trim style, the shell has no title bar or border and stays
		// above other windows.
		final Shell shell = new Shell(Display.getDefault(), SWT.ON_TOP);
		shell.setLayout(layout);
		// INHERIT_FORCE makes every child draw the shell's gradient background instead of its own
		// colour.
		shell.setBackgroundMode(SWT.INHERIT_FORCE);

		Composite headerComposite = new Composite(shell, SWT.NONE);
		headerComposite.setLayout(layout1);
		headerComposite.setLayoutData(data);
		headerComposite.setBackgroundMode(SWT.INHERIT_FORCE);

		final Canvas brandingCanvas = new Canvas(headerComposite, SWT.NONE);
		brandingCanvas.setLayoutData(data1);
		brandingCanvas.addPaintListener(new PopupImagePainter(this, brandingImage));

		Label incomingLabel = new Label(headerComposite, SWT.NONE);
		incomingLabel.setLayoutData(data2);
		incomingLabel.setText(Messages.ChatView_incoming_message);
		FontData fd = incomingLabel.getFont().getFontData()[0];
		// The caption font uses the face of the label's first FontData entry, one point larger and
		// bold.
		final Font incomingFont = new Font(Display.getDefault(), fd.getName(), fd.getHeight()+1, SWT.BOLD);
		incomingLabel.setFont(incomingFont);

		Label closeLabel = new Label(headerComposite, SWT.NONE);
		closeLabel.setLayoutData(data3);
		closeLabel.setText("X"); //$NON-NLS-1$
		fd = closeLabel.getFont().getFontData()[0];
		final Font closeFont = new Font(Display.getDefault(), fd.getName(), fd.getHeight(), SWT.BOLD);
		closeLabel.setFont(closeFont);

		Composite bodyComposite = new Composite(shell, SWT.NONE);
		bodyComposite.setLayout(layout2);
		bodyComposite.setLayoutData(data4);
		bodyComposite.setBackgroundMode(SWT.INHERIT_FORCE);

		Label nameLabel = new Label(bodyComposite, SWT.NONE);
		nameLabel.setLayoutData(data5);
		nameLabel.setText(displayName);
		fd = nameLabel.getFont().getFontData()[0];
		final Font nameFont = new Font(Display.getDefault(), fd.getName(), fd.getHeight(), SWT.BOLD);
		nameLabel.setFont(nameFont);
		// SWT fonts are operating-system resources that widgets do not free, so all three are
		// disposed together with the shell.
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				incomingFont.dispose();
				closeFont.dispose();
				nameFont.dispose();
			}
		});

		Label saysLabel = new Label(bodyComposite, SWT.NONE);
		saysLabel.setLayoutData(data6);
		saysLabel.setText(Messages.ChatView_says_label);

		Composite textComposite = new Composite(bodyComposite, SWT.NONE);
		textComposite.setLayout(layout3);
		textComposite.setLayoutData(data7);

		CLabel textLabel = new CLabel(textComposite, SWT.NONE);
		textLabel.setLayoutData(data8);
		textLabel.setText(labelText);

		Point headerSize = headerComposite.computeSize(-1, -1);
		Point bodySize = bodyComposite.computeSize(-1, -1);
		// Width is at least 360 pixels, and height is the header plus a 5-pixel gap plus the body;
		// for example, a 300x40 header and a 200x80 body give 360x125.
		shell.setSize(Math.max(headerSize.x, 360), headerSize.y+5+bodySize.y);
		Rectangle screenArea = Display.getDefault().getClientArea();
		Point shellSize = shell.getSize();
		Point bottomRight = new Point(screenArea.width - Math.abs(screenArea.x), screenArea.height - Math.abs(screenArea.y));
		// The popup is placed 5 pixels in from the client area's bottom-right corner; for a
		// 1920x1040 area at origin (0,0) and a 360x125 shell, the location is (1555, 910).
		shell.setLocation(bottomRight.x - shellSize.x-5, bottomRight.y - shellSize.y-5);
		Rectangle shellArea = shell.getClientArea();
		// SWT rejects images with a zero dimension, so the height is clamped to at least 1 pixel.
		final Image backgroundImage = new Image(Display.getDefault(), 1, Math.max(1, shellArea.height));
		GC gc = new GC(backgroundImage);
		gc.setForeground(ChatView.backgroundColor);
		gc.setBackground(ColorBank.INCOMING_MESSAGE_POPUP_BACKGROUND);
		// This draws a vertical gradient from the view's background colour at the top to the popup
		// colour at the bottom; the one-pixel-wide image tiles across the shell's width.
		gc.fillGradientRectangle(shellArea.x, shellArea.y, 1, shellArea.height, true);
		// The GC is disposed before the image is assigned as the shell background.
		gc.dispose();
		shell.setBackgroundImage(backgroundImage);
		shell.setVisible(true);

		int duration;
		// A duration of 0 starts no close thread, so the popup stays until the user closes or
		// activates it.
		if ((duration = view.preferenceStore.getInt("incomingChatPopupDuration")) != 0) { //$NON-NLS-1$
			VoicemailPopupCloseThread thread = new VoicemailPopupCloseThread(this, duration, backgroundImage, shell);
			thread.start();
		}

		closeLabel.addMouseListener(new PopupCloseListener(this, backgroundImage, shell));

		// SWT does not pass mouse events from a child to its parent, so every widget except the
		// close label gets this shared listener, and a click anywhere else on the popup reaches it
		// with the conversation tab.
		PopupActivateListener activateListener = new PopupActivateListener(this, message, shell, backgroundImage);
		shell.addMouseListener(activateListener);
		headerComposite.addMouseListener(activateListener);
		brandingCanvas.addMouseListener(activateListener);
		incomingLabel.addMouseListener(activateListener);
		bodyComposite.addMouseListener(activateListener);
		nameLabel.addMouseListener(activateListener);
		saysLabel.addMouseListener(activateListener);
		textComposite.addMouseListener(activateListener);
		textLabel.addMouseListener(activateListener);
	}
}
