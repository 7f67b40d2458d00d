package com.evleren.operatorpanel.connectioncoreplugin.model;

import com.evleren.operatorpanel.brandingplugin.BrandingIcon;
import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;
import java.util.Hashtable;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Shows the incoming caller-ID popup and the assisted transfer dialogs. Each method builds its
 * widgets inside Display.syncExec, so it can be called from any thread, and the caller blocks
 * until the UI thread has finished.
 */
public class Profile implements Preferences.IPropertyChangeListener {

	/**
	 * Maps each assisted transfer id to its open dialog. An entry is removed when its shell is
	 * disposed, so the map only holds dialogs that are still open. Hashtable is synchronized
	 * because entries are added on the UI thread and read from the calling thread.
	 */
	private Hashtable<String, Shell> assistedTransferDialogs = null;
	private boolean fullLicense = false;
	
	private DemoPopupWindow demoPopupWindow = null;
	/**
	 * Display.getCurrent() is null off a UI thread, so this class is expected to be loaded on the
	 * UI thread.
	 */
	private static Color white = new Color(Display.getCurrent(), 255,255,255);

	/**
	 * Both callerIdName and callerIdNumber must be non-null, because equals is called on them.
	 */
	public void openCallerIdPopup(final String extension, final String callerIdName, final String callerIdNumber,
			final String did, final boolean localCall, final String custom) {
		
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				final Image mainIco = BrandingIcon.getBrandingImage();

				// An "unknown" name is shown as blank. An "unknown" number is replaced by the
				// localized word, and any other number goes through maskPhoneNumber.
				String maskedCallerIdName = (callerIdName.equals("unknown")) ? "" : callerIdName;
				
				String maskedCallerIdNumber = (callerIdNumber.equals("unknown")) ? Messages.Utilities_unknown: Utilities
							.maskPhoneNumber(callerIdNumber);

				GridLayout popupShellLayout = new GridLayout();
				popupShellLayout.numColumns = 1;
				popupShellLayout.marginHeight = 0;
				popupShellLayout.marginWidth = 0;
				popupShellLayout.verticalSpacing = 0;


				GridLayout headerCompositeLayout = new GridLayout();
				headerCompositeLayout.numColumns = 3;
				
				GridLayout bodyCompositeLayout = new GridLayout();
				// The body has two rows of four cells: name, number, call type label and value;
				// then the spacer (two cells), the "on" label and the extension.
				bodyCompositeLayout.numColumns = 4;

				
				GridData headerCompositeData = new GridData();
				headerCompositeData.grabExcessHorizontalSpace = true;
				headerCompositeData.horizontalAlignment = SWT.FILL;

				GridData iconCanvasData = new GridData();
				// The canvas is sized to exactly the branding image, which is drawn at 0,0 without
				// scaling.
				iconCanvasData.heightHint = mainIco.getImageData().height;
				iconCanvasData.widthHint = mainIco.getImageData().width;
				
				GridData headerLabelData = new GridData();
				headerLabelData.grabExcessHorizontalSpace = true;
				headerLabelData.horizontalAlignment = SWT.LEFT; 

				GridData closeLabelData = new GridData();
				closeLabelData.heightHint = 16;
				closeLabelData.widthHint = 16;
				
				GridData bodyCompositeData = new GridData();
				bodyCompositeData.grabExcessHorizontalSpace = true;
				bodyCompositeData.horizontalAlignment = SWT.FILL; 
				bodyCompositeData.grabExcessVerticalSpace = true;
				bodyCompositeData.verticalAlignment = SWT.FILL; 

				GridData cidNameLabelData = new GridData();
	
				GridData cidNumberLabelData = new GridData();
				// The number cell takes the spare width, which pushes the call type to the right
				// edge.
				cidNumberLabelData.grabExcessHorizontalSpace = true;
				
				GridData callTypeLabelData = new GridData();
				callTypeLabelData.horizontalAlignment = SWT.RIGHT; 
				
				GridData callTypeValueLabelData = new GridData();
				
				GridData fauxLabelData = new GridData();
				// This empty spacer fills the first two columns of the second row, so the "on"
				// label and the extension line up under the call type columns.
				fauxLabelData.horizontalSpan = 2;
				fauxLabelData.grabExcessHorizontalSpace = true;

				GridData onLabelData = new GridData();
				onLabelData.horizontalAlignment = SWT.RIGHT; 
				
				GridData extensionLabelData = new GridData();
							
				//Create the window
				final Shell popupShell = new Shell(Display.getDefault(), SWT.ON_TOP);
				// The popup has no trim, so the "X" label and the timer are the only ways it
				// closes.
				popupShell.setLayout(popupShellLayout);
				// INHERIT_FORCE makes every child paint over the gradient background image instead
				// of its own solid colour.
				popupShell.setBackgroundMode(SWT.INHERIT_FORCE);

				//Create the header composite
				final Composite headerComposite = new Composite(popupShell, SWT.NONE);
				headerComposite.setLayout(headerCompositeLayout);
				headerComposite.setLayoutData(headerCompositeData);
				headerComposite.setBackgroundMode(SWT.INHERIT_FORCE);

				final Canvas iconCanvas = new Canvas(headerComposite, SWT.NONE);
				iconCanvas.setLayoutData(iconCanvasData);
				
				iconCanvas.addPaintListener(new PaintListener() {
					public void paintControl(PaintEvent e) {
						e.gc.drawImage(mainIco, 0, 0);
					}
				});
								
				//Create the header label
				final Label headerLabel = new Label(headerComposite, SWT.NONE);
				headerLabel.setLayoutData(headerLabelData);
				headerLabel.setText(Messages.Profile_incoming);
				
				FontData headerLabelFontdata = headerLabel.getFont().getFontData()[0];
				// The header is one point larger than the default font and bold. This font and the
				// ones below are freed by the dispose listener further down.
				final Font headerLabelFont = new Font(Display.getDefault(), headerLabelFontdata.getName(), headerLabelFontdata.getHeight() + 1, SWT.BOLD);
				headerLabel.setFont(headerLabelFont);
				
				final Label closeLabel = new Label(headerComposite, SWT.NONE);
				closeLabel.setLayoutData(closeLabelData);
				closeLabel.setText("X");
				
				FontData closeLabelFontdata = closeLabel.getFont().getFontData()[0];
				final Font closeLabelFont = new Font(Display.getDefault(), closeLabelFontdata.getName(), closeLabelFontdata.getHeight() , SWT.BOLD);
				closeLabel.setFont(closeLabelFont);


				//Create the body composite
				final Composite bodyComposite = new Composite(popupShell, SWT.NONE);
				bodyComposite.setLayout(bodyCompositeLayout);
				bodyComposite.setLayoutData(bodyCompositeData);
				bodyComposite.setBackgroundMode(SWT.INHERIT_FORCE);
				
				final Label cidNameLabel = new Label(bodyComposite, SWT.NONE);
				cidNameLabel.setLayoutData(cidNameLabelData);
				cidNameLabel.setText(maskedCallerIdName);
				
				FontData cidNameLabelFontdata = cidNameLabel.getFont().getFontData()[0];
				final Font cidNameLabelFont = new Font(Display.getDefault(), cidNameLabelFontdata.getName(), cidNameLabelFontdata.getHeight() , SWT.BOLD);
				cidNameLabel.setFont(cidNameLabelFont);

				final Label cidNumberLabel = new Label(bodyComposite, SWT.NONE);
				cidNumberLabel.setLayoutData(cidNumberLabelData);
				cidNumberLabel.setText("<" + maskedCallerIdNumber + ">");

				FontData cidNumberLabelFontdata = cidNumberLabel.getFont().getFontData()[0];

				
				cidNumberLabel.setForeground(ColorBank.POPUP_CID_NUMBER_TEXT);
				final Font cidNumberLabelFont = new Font(Display.getDefault(), cidNumberLabelFontdata.getName(), cidNumberLabelFontdata.getHeight() , SWT.BOLD);
				cidNumberLabel.setFont(cidNumberLabelFont);
				
				final Label callTypeLabel = new Label(bodyComposite, SWT.NONE);
				callTypeLabel.setLayoutData(callTypeLabelData);
				callTypeLabel.setText(Messages.Profile_call_type_label);
				
				final Label callTypeValueLabel = new Label(bodyComposite, SWT.NONE);
				callTypeValueLabel.setLayoutData(callTypeValueLabelData);
				callTypeValueLabel.setText(localCall ? Messages.Profile_local: Messages.Profile_outside);
				
				FontData callTypeValueLabelFontData = cidNameLabel.getFont().getFontData()[0];
				final Font callTypeValueLabelFont = new Font(Display.getDefault(), callTypeValueLabelFontData.getName(), callTypeValueLabelFontData.getHeight() , SWT.BOLD);
				callTypeValueLabel.setFont(callTypeValueLabelFont);

				final Label fauxLabel = new Label(bodyComposite, SWT.NONE);
				fauxLabel.setLayoutData(fauxLabelData);

				final Label onLabel = new Label(bodyComposite, SWT.NONE);
				onLabel.setLayoutData(onLabelData);
				onLabel.setText(Messages.Profile_incoming_call_popup_for_extension_label);
				
				final Label extensionLabel = new Label(bodyComposite, SWT.NONE);
				extensionLabel.setLayoutData(extensionLabelData);
				extensionLabel.setText(extension);

				FontData extensionLabelFontdata = extensionLabel.getFont().getFontData()[0];
				final Font extensionLabelFont = new Font(Display.getDefault(), extensionLabelFontdata.getName(), extensionLabelFontdata.getHeight() , SWT.BOLD);
				extensionLabel.setFont(extensionLabelFont);

				//Set the window size
				Point headerSize = headerComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				// The width is at least 360, with a 5 pixel gap between header and body. Example:
				// header 200x30 and body 300x50 give 360x85.
				Point bodySize = bodyComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				popupShell.setSize(Math.max(bodySize.x, Math.max(headerSize.x, 360)), headerSize.y + 5 + bodySize.y);
				
				//Position the window
				Monitor primary = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getMonitor();
				// The popup goes in the bottom-right corner of the monitor that holds the active
				// workbench window. Example: bounds 0,0,1920,1080 and a 360x85 shell give
				// 1560,995.
				Rectangle bounds = primary.getBounds();
				Rectangle rect = popupShell.getBounds();
				int x = bounds.x + bounds.width - rect.width;
				int y = bounds.y + bounds.height - rect.height;
				popupShell.setLocation(x, y);
				
				//apply the gradient
				rect = popupShell.getClientArea();
				// A one-pixel-wide vertical gradient is enough, because SWT tiles a background
				// image across the width. The height is at least 1 because an image cannot have
				// zero height.
				final Image newImage = new Image(Display.getDefault(),1, Math.max(1,rect.height));
				GC gc = new GC(newImage);
				gc.setForeground(white);
				// Goes from white at the top to the local or outside link colour at the bottom.
				gc.setBackground(localCall ? getLocalLinkedColor() : getOutsideLinkedColor());
				gc.fillGradientRectangle(rect.x, rect.y, 1, rect.height, true);
				gc.dispose();
				popupShell.setBackgroundImage(newImage);
				
				popupShell.setVisible(true);
				
				//start the thread to close the window after a period of time
				Thread closeThread =  new Thread() {
					// Waits CIDPopupDuration seconds. A missing preference reads as 0, so the
					// popup closes at once; negative values are rejected by Thread.sleep.
					public void run() {
						try {
		        			Thread.sleep(Activator.getDefault().getPreferenceStore().getInt("CIDPopupDuration")*1000);
		        		} catch  (InterruptedException ie) {
		        			ConnectionCoreLog.logError("Voicemail popup close thread interrupted", ie);
		        			newImage.dispose();
		        			popupShell.close();
		        		}
						
						//kill the window
						Display.getDefault().syncExec(new Runnable() {
							// Widgets may only be touched on the UI thread. The isDisposed check
							// covers a popup that was already closed with the "X" label.
							public void run() {
								if(!popupShell.isDisposed() ) { //window is still around 
									newImage.dispose();
									popupShell.close();
								}
							}	
						});
					}
				};
				closeThread.start();
				
				closeLabel.addMouseListener(new MouseListener() {
					public void mouseDoubleClick(MouseEvent e) {}
					// The image is disposed before the shell closes on every close path, because
					// the shell does not own its background image.
					public void mouseDown(MouseEvent e) {
						newImage.dispose();
						popupShell.close();
					}
					public void mouseUp(MouseEvent e) {}
				});
				
				// SWT does not pass mouse events up to parent widgets, so this listener is
				// attached to the shell and to every child below. It only reacts to button 1, and
				// only when PopupURLOn is "click".
				MouseAdapter urlPopupListener = new MouseAdapter() {
					public void mouseDown(MouseEvent e) {
						if(e.button == 1 && Activator.getDefault().getPreferenceStore().getString("PopupURLOn").equals("click")) {
							openCallerIdURLorAppPopup(callerIdName, callerIdNumber, did, extension, custom);
						}
					}
				};
				
				// The fonts are OS resources that the labels do not own, so they are released here
				// whatever way the popup closed.
				popupShell.addDisposeListener(new DisposeListener(){
					public void widgetDisposed(DisposeEvent e) {
						headerLabelFont.dispose();
						closeLabelFont.dispose();
						cidNameLabelFont.dispose();
						cidNumberLabelFont.dispose();
						callTypeValueLabelFont.dispose();
						extensionLabelFont.dispose();
					}
				});
						
				popupShell.addMouseListener(urlPopupListener);
				
				headerComposite.addMouseListener(urlPopupListener);
				iconCanvas.addMouseListener(urlPopupListener);
				headerLabel.addMouseListener(urlPopupListener);
				
				bodyComposite.addMouseListener(urlPopupListener);
				cidNameLabel.addMouseListener(urlPopupListener);
				cidNumberLabel.addMouseListener(urlPopupListener);
				callTypeLabel.addMouseListener(urlPopupListener);
				callTypeValueLabel.addMouseListener(urlPopupListener);
				onLabel.addMouseListener(urlPopupListener);
				fauxLabel.addMouseListener(urlPopupListener);
				extensionLabel.addMouseListener(urlPopupListener);
							
			}
		});
	}
	
	/**
	 * The dialog is modal and registered under id. If the same id is used again, the newer shell
	 * replaces the older one in the map.
	 */
	public void newAssistedTransfer(final String id, final String from, final String to, final String callerIdName, final String callerIdNumber) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				GridLayout shellLayout = new GridLayout();
				shellLayout.numColumns = 2;
				
				GridLayout actionCompositeLayout = new GridLayout();
				actionCompositeLayout.numColumns = 4;
				actionCompositeLayout.makeColumnsEqualWidth = true;
				
				GridData actionCompositeData = new GridData();
				actionCompositeData.horizontalSpan = 2;
				actionCompositeData.horizontalAlignment = SWT.FILL;
				actionCompositeData.grabExcessHorizontalSpace = true;

				GridData voiceMailButtonData = new GridData();
				voiceMailButtonData.grabExcessHorizontalSpace = true;
				voiceMailButtonData.horizontalAlignment = SWT.FILL;
				
				GridData holdButtonData = new GridData();
				holdButtonData.grabExcessHorizontalSpace = true;
				holdButtonData.horizontalAlignment = SWT.FILL;

				GridData cancelButtonData = new GridData();
				cancelButtonData.grabExcessHorizontalSpace = true;
				cancelButtonData.horizontalAlignment = SWT.FILL;
				
				GridData transferButtonData = new GridData();
				transferButtonData.grabExcessHorizontalSpace = true;
				transferButtonData.horizontalAlignment = SWT.FILL;

				
				final Shell shell = new Shell(Display.getDefault(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
				shell.setLayout(shellLayout);
				shell.setText(Messages.Profile_assisted_transfer_lable);
				shell.setImage(BrandingIcon.getBrandingImage());
				assistedTransferDialogs.put(id, shell);
				
				// This removal runs both for button-driven closes and for closes from
				// assistedTransferRemoved.
				shell.addDisposeListener(new DisposeListener(){
					public void widgetDisposed(DisposeEvent arg0) {
						assistedTransferDialogs.remove(id);
					}
				});
				

				Label callerIdLabel = new Label(shell, SWT.NONE);
				callerIdLabel.setLayoutData(new GridData());
				callerIdLabel.setText(Messages.Profile_assisted_transfer_caller_lable);

				Label callerIdValue = new Label(shell, SWT.NONE);
				callerIdValue.setLayoutData(new GridData());
				callerIdValue.setText(Utilities.formatCallerId(callerIdName, callerIdNumber));
				FontData fontData = callerIdValue.getFont().getFontData()[0];			
				callerIdValue.setFont(new Font(Display.getDefault(), fontData.getName(), fontData.getHeight(), SWT.BOLD));

				
				Label fromLabel = new Label(shell, SWT.NONE);
				fromLabel.setLayoutData(new GridData());
				fromLabel.setText(Messages.Profile_assisted_transfer_from_lable);
				
				Label fromValue = new Label(shell, SWT.NONE);
				fromValue.setLayoutData(new GridData());
				fromValue.setText(from);
				fontData = fromValue.getFont().getFontData()[0];
				fromValue.setFont(new Font(Display.getDefault(), fontData.getName(), fontData.getHeight(), SWT.BOLD));
				
				Label toLabel = new Label(shell, SWT.NONE);
				toLabel.setLayoutData(new GridData());
				toLabel.setText(Messages.Profile_assisted_transfer_to_lable);
				
				Label toValue = new Label(shell, SWT.NONE);
				toValue.setLayoutData(new GridData());
				toValue.setText(to);
				fontData = fromValue.getFont().getFontData()[0];
				toValue.setFont(new Font(Display.getDefault(), fontData.getName(), fontData.getHeight(), SWT.BOLD));
				
				Composite actionComposite = new Composite(shell, SWT.NONE);
				actionComposite.setLayout(actionCompositeLayout);
				actionComposite.setLayoutData(actionCompositeData);
				
				Button voiceMailButton = new Button(actionComposite, SWT.PUSH);
				voiceMailButton.setLayoutData(voiceMailButtonData);
				voiceMailButton.setText(Messages.Profile_assisted_transfer_voice_lable);
				// Each button reports its action string for id before closing the dialog. Closing
				// the dialog then removes it from the map.
				voiceMailButton.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent e) {
						resolveAssistedTransferAction(id, "voicemail");
						shell.close();
					}
				});
				
				Button holdButton = new Button(actionComposite, SWT.PUSH);
				holdButton.setLayoutData(holdButtonData);
				holdButton.setText(Messages.Profile_assisted_transfer_hold_lable);
				holdButton.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent e) {
						resolveAssistedTransferAction(id, "hold");
						shell.close();
					}
				});

				Button cancelButton = new Button(actionComposite, SWT.PUSH);
				cancelButton.setLayoutData(cancelButtonData);
				cancelButton.setText(Messages.Profile_assisted_transfer_cancel_lable);
				cancelButton.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent e) {
						resolveAssistedTransferAction(id, "cancel");
						shell.close();
					}
				});

				Button transferButton = new Button(actionComposite, SWT.PUSH);
				transferButton.setLayoutData(transferButtonData);
				transferButton.setText(Messages.Profile_assisted_transfer_transfer_lable);
				transferButton.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent e) {
						resolveAssistedTransferAction(id, "transfer");
						shell.close();
					}
				});				

			    shell.pack();
				shell.open();
			}
		});
	}
	
	/**
	 * Does nothing if no dialog is open for id, for example when a button already resolved it.
	 * Otherwise the dialog is closed on the UI thread.
	 */
	public void assistedTransferRemoved(String id) {
		final Shell  shell = assistedTransferDialogs.get(id);
		if(shell != null) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					shell.close();
				}
			});
		}
	}

	/**
	 * Replaces any earlier reference with a new window started at the given interval.
	 */
	public void startDemoPopupWindow(int interval) {
		demoPopupWindow = new DemoPopupWindow(interval);
		demoPopupWindow.start();	
	}

	public void setFullLicense(boolean fullLicense) {
		this.fullLicense = fullLicense;
	}

	public boolean isFullLicense() {
		return fullLicense;
	}

}
