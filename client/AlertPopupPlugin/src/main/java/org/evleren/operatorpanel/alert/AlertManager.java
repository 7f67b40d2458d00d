/*
 * Shows an alert as an always-on-top popup near the bottom-right corner of the display. openAlert
 * hands all of its work to the UI thread. There it builds a header row above a body that the alert
 * builds itself, then sizes and places the shell and paints a vertical gradient behind it. Last,
 * it may play a sound and start a timer that closes the popup. However the shell closes, one
 * dispose listener frees the image and fonts created here and calls the alert's onClose.
 */
package org.evleren.operatorpanel.alert;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import com.evleren.operatorpanel.brandingplugin.BrandingIcon;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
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

public class AlertManager {

	/**
	 * White top colour of the background gradient, created once when the class loads on the
	 * display current at that time.
	 */
	static final Color foreground = new Color(Display.getCurrent(), 255, 255,
			255);

	public static void openAlert(final Alert alert) {
		// asyncExec lets openAlert be called from any thread; the popup is built later on the UI
		// thread, and the call returns at once.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				final Image brandingImage = BrandingIcon.getBrandingImage();

				// Shell layout is a single column with no margins or spacing, so the header and
				// body rows sit flush against each other.
				GridLayout l = new GridLayout();
				l.numColumns = 1;
				l.marginHeight = 0;
				l.marginWidth = 0;
				l.verticalSpacing = 0;

				// The header has three cells in order: logo canvas, title label, close label.
				GridLayout header = new GridLayout();
				header.numColumns = 3;

				GridData canvasConstraint = new GridData();
				canvasConstraint.grabExcessHorizontalSpace = true;
				canvasConstraint.horizontalAlignment = SWT.FILL;

				GridData logoConstraint = new GridData();
				// The logo cell is sized to the branding image, and the paint listener draws the
				// image at its top-left corner.
				logoConstraint.heightHint = brandingImage.getImageData().height;
				logoConstraint.widthHint = brandingImage.getImageData().width;

				GridData titleConstraint = new GridData();
				// The title takes the spare width, which pushes the close label to the right edge.
				titleConstraint.grabExcessHorizontalSpace = true;
				titleConstraint.horizontalAlignment = SWT.LEFT;

				GridData buttonConstraint = new GridData();
				buttonConstraint.heightHint = 16;
				buttonConstraint.widthHint = 16;

				GridData mainConstraint = new GridData();
				mainConstraint.grabExcessHorizontalSpace = true;
				mainConstraint.horizontalAlignment = GridData.FILL;
				mainConstraint.grabExcessVerticalSpace = true;
				mainConstraint.verticalAlignment = GridData.FILL;

				final Shell shell = new Shell(Display.getDefault(), SWT.ON_TOP);
				shell.setLayout(l);
				// INHERIT_FORCE makes every child draw the shell's background image, so the
				// gradient shows through the header and labels.
				shell.setBackgroundMode(SWT.INHERIT_FORCE);

				Composite headerComposite = new Composite(shell, SWT.NONE);
				headerComposite.setLayout(header);
				headerComposite.setLayoutData(canvasConstraint);
				headerComposite.setBackgroundMode(SWT.INHERIT_FORCE);

				Canvas logo = new Canvas(headerComposite, SWT.NONE);
				logo.setLayoutData(logoConstraint);
				logo.addPaintListener(new PaintListener() {
					public void paintControl(PaintEvent e) {
						e.gc.drawImage(brandingImage, 0, 0);
					}
				});

				Label title = new Label(headerComposite, SWT.NONE);
				title.setLayoutData(titleConstraint);
				title.setText(alert.getTitle());

				FontData titleData = title.getFont().getFontData()[0];
				// A bold font one point larger than the label's default; it is created here, so
				// the dispose listener must free it.
				final Font titleFont = new Font(Display.getDefault(), titleData
						.getName(), titleData.getHeight() + 1, SWT.BOLD);
				title.setFont(titleFont);

				final Label closeButton = new Label(headerComposite, SWT.NONE);
				closeButton.setLayoutData(buttonConstraint);
				closeButton.setText("X"); //$NON-NLS-1$

				FontData buttonData = closeButton.getFont().getFontData()[0];
				final Font buttonFont = new Font(Display.getDefault(), buttonData
						.getName(), buttonData.getHeight(), SWT.BOLD);
				closeButton.setFont(buttonFont);

				// The body must be a child of the shell so the one-column layout places it as the
				// second row.
				final Composite body = alert.buildContents(shell);
				body.setLayoutData(mainConstraint);

				Point headerSize = headerComposite.computeSize(SWT.DEFAULT,
						SWT.DEFAULT);
				Point bodySize = body.computeSize(SWT.DEFAULT, SWT.DEFAULT);

				// Width is the largest of the body width, the header width and 360, and height
				// adds a 5-pixel gap, e.g. header 300x30 and body 200x80 give a 360x115 shell.
				shell.setSize(Math.max(bodySize.x, Math.max(headerSize.x, 360)),
						headerSize.y + 5 + bodySize.y);

				Rectangle displayBounds = Display.getDefault().getClientArea();
				Point windowSize = shell.getSize();
				// This is the bottom-right corner of the client area, e.g. client area
				// (0,0,1920,1040) and a 360x115 shell put the shell at (1555,920).
				Point buttonPoint = new Point(displayBounds.width
						- Math.abs(displayBounds.x), displayBounds.height
						- Math.abs(displayBounds.y));
				shell.setLocation(buttonPoint.x - windowSize.x - 5,
						buttonPoint.y - windowSize.y - 5);

				Rectangle bounds = shell.getClientArea();
				// A 1-pixel-wide column as tall as the client area holds the gradient, and SWT
				// tiles a background image across the shell; Math.max keeps the height positive,
				// as Image rejects zero sizes.
				final Image image = new Image(Display.getDefault(), 1, Math
						.max(1, bounds.height));
				GC gc = new GC(image);
				gc.setForeground(foreground);
				gc.setBackground(alert.getBackgroundColor());
				// With vertical set to true, the gradient runs from the foreground colour at the
				// top to the alert's background colour at the bottom.
				gc.fillGradientRectangle(bounds.x, bounds.y, 1, bounds.height,
						true);
				gc.dispose();

				// Whether closed by the close label or by the timer, disposal frees the gradient
				// image and the header fonts, and notifies the alert.
				shell.addDisposeListener(new DisposeListener() {
					public void widgetDisposed(DisposeEvent e) {
						if (image != null && !image.isDisposed())
							image.dispose();
						if (!titleFont.isDisposed())
							titleFont.dispose();
						if (!buttonFont.isDisposed())
							buttonFont.dispose();
						alert.onClose();
					}
				});

				closeButton.addMouseListener(new MouseListener() {
					public void mouseDoubleClick(MouseEvent e) {
					}

					public void mouseDown(MouseEvent e) {
						// Closing the shell disposes it, which runs the dispose listener above.
						shell.close();
					}

					public void mouseUp(MouseEvent e) {
					}
				});

				shell.setBackgroundImage(image);

				shell.setVisible(true);

				File soundFile = alert.getSoundFile();
				// The literal name "default" selects the bundled default.wav, and null plays
				// nothing; each sound plays on its own thread so the UI is not blocked.
				if (soundFile != null && soundFile.equals(new File("default"))) { //$NON-NLS-1$
					new SoundPlayer(defaultSoundFile()).start();
				} else if (soundFile != null) {
					new SoundPlayer(soundFile).start();
				}
				long popupDuration = alert.getPopupDuration();
				// A zero duration leaves the popup open until clicked; otherwise it closes after
				// popupDuration milliseconds.
				if (popupDuration != 0) {
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// TimerTask runs on the Timer's thread, so the close is posted back to
							// the UI thread; the disposed check covers a popup the user already
							// closed.
							Display.getDefault().asyncExec(new Runnable() {
								public void run() {
									if (shell != null && !shell.isDisposed()) {
										shell.close();
									}
								}
							});
						}
					}, popupDuration);
				}

			}
		});
	}

	static File defaultSoundFile() {
		// Resolves default.wav inside this bundle and converts it to a local file: URL, so a File
		// can be built from its path.
		URL url = FileLocator.find(Activator.getDefault().getBundle(),
				new Path("default.wav"), Collections.EMPTY_MAP); //$NON-NLS-1$
		URL fileURL = null;
		try {
			fileURL = FileLocator.toFileURL(url);
		} catch (IOException e) {
			AlertLog.logError("Could not load sound file default.wav", e); //$NON-NLS-1$
		}
		return new File(fileURL.getPath());
	}

}
