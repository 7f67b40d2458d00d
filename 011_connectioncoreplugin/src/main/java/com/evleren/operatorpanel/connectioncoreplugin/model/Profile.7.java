package com.evleren.operatorpanel.connectioncoreplugin.model;

import com.evleren.operatorpanel.brandingplugin.BrandingIcon;
import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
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

public class Profile implements Preferences.IPropertyChangeListener {

	// Voice mail items per folder, keyed by voice mail id
	private Hashtable<String, VoiceMailItem> inboxVoiceMail = null;
	private Hashtable<String, VoiceMailItem> oldVoiceMail = null;
	private Hashtable<String, VoiceMailItem> workVoiceMail = null;
	private Hashtable<String, VoiceMailItem> familyVoiceMail = null;
	private Hashtable<String, VoiceMailItem> friendsVoiceMail = null;

	// Profile properties
	private String name = null;
	private Extension selectedOriginatingExtension = null;

	private boolean reconnectDialogOpen = false;
	
	// Auto-connect variables
	private boolean autoConnectEnabled = false;
	private boolean breakAutoConnect = false;

	// Start color of the voice mail popup gradient
	private static Color white = new Color(Display.getCurrent(), 0xFF, 0xFF,
			0xFF);

	// Convenience class for the reconnect/connect background thread
	private class AutoConnectThread extends Thread {
		private boolean sleep = false;

		public AutoConnectThread(boolean sleep) {
			this.sleep = sleep;
		}

		@Override
		public void run() {

			// With sleep set, connecting first waits autoConnectsleepTime milliseconds. An
			// interrupt is logged and the connect still happens.
			if (sleep) {
				try {
					Thread.sleep(autoConnectsleepTime);
				} catch (InterruptedException ie) {
					ConnectionCoreLog.logErrorNoPopup(
							"Auto connect thread sleep interrupted.", ie);
				}
			}

			connect(false, true);
		}
	};

	// Internal VoiceMailItem class
	public class VoiceMailItem implements Comparable<VoiceMailItem> {
		public Profile profile = null;
		public VoiceMailFolder folder = null;
		public String id = null;
		public String callerIdName = null;
		public String callerIdNumber = null;
		public String duration = null;
		public String extension = null;
		public long time = 0;

		public VoiceMailItem(Profile profile, VoiceMailFolder folder, String id,
				String callerIdName, String callerIdNumber, String duration,
				String mailBoxExtension, long time) {
			this.profile = profile;
			this.folder = folder;
			this.id = id;
			this.callerIdName = callerIdName;
			this.callerIdNumber = callerIdNumber;
			this.duration = duration;
			this.extension = mailBoxExtension;
			this.time = time;
		}

		// Newest items first
		@Override
		public int compareTo(VoiceMailItem voiceMailItem) {
			// Long.compareTo returns only -1, 0 or 1, so negating it reverses the order without
			// overflow. An item with time 200 compares as -1 against one with time 100 and sorts
			// ahead of it.
			return (new Long(this.time).compareTo(voiceMailItem.time)) * -1;
		}
	};

	/**
	 * VoiceMail folder removal methods for list sync operations
	 */
	public void removeInboxVoiceMailItem(String id)	{
		// The broadcast fires only when an item was really removed, so an unknown id does nothing.
		// Hashtable rejects a null key, so id must not be null.
		if (inboxVoiceMail.containsKey(id)) {
			inboxVoiceMail.remove(id);
			broadcastProfileModification("inboxVoiceMailUpdated",null,null);
		}
	}

	public void removeOldVoiceMailItem(String id) {
		if (oldVoiceMail.containsKey(id)) {
			oldVoiceMail.remove(id);
			broadcastProfileModification("oldVoiceMailUpdated",null,null);
		}
	}

	public void removeWorkVoiceMailItem(String id) {
		if (workVoiceMail.containsKey(id)) {
			workVoiceMail.remove(id);
			broadcastProfileModification("workVoiceMailUpdated",null,null);
		}
	}

	public void removeFamilyVoiceMailItem(String id) {
		if (familyVoiceMail.containsKey(id)) {
			familyVoiceMail.remove(id);
			broadcastProfileModification("familyVoiceMailUpdated",null,null);
		}
	}

	public void removeFriendsVoiceMailItem(String id) {
		if (friendsVoiceMail.containsKey(id)) {
			friendsVoiceMail.remove(id);
			broadcastProfileModification("friendsVoiceMailUpdated",null,null);
		}
	}

	/**
	 * Renames the mailbox extension of all voice mail items in every folder.
	 * 
	 * @param oldName
	 * @param newName
	 */
	public void renameVoiceMailExtension(String oldName, String newName) {
		for (Enumeration<VoiceMailItem> i = this.inboxVoiceMail.elements(); i.hasMoreElements();) {
			VoiceMailItem voiceMail = i.nextElement();
			// Every item needs a non-null extension here; a null oldName matches nothing.
			if (voiceMail.extension.equals(oldName)) {
				voiceMail.extension = newName;
			}
		}
		// Each folder is broadcast even when none of its items changed.
		broadcastProfileModification("inboxVoiceMailUpdated",null,null);
		for (Enumeration<VoiceMailItem> i = this.oldVoiceMail.elements(); i.hasMoreElements();) {
			VoiceMailItem voiceMail = i.nextElement();
			if (voiceMail.extension.equals(oldName)) {
				voiceMail.extension = newName;
			}
		}
		broadcastProfileModification("oldVoiceMailUpdated",null,null);
		for (Enumeration<VoiceMailItem> i = this.workVoiceMail.elements(); i.hasMoreElements();) {
			VoiceMailItem voiceMail = i.nextElement();
			if (voiceMail.extension.equals(oldName)) {
				voiceMail.extension = newName;
			}
		}
		broadcastProfileModification("workVoiceMailUpdated",null,null);
		for (Enumeration<VoiceMailItem> i = this.familyVoiceMail.elements(); i.hasMoreElements();) {
			VoiceMailItem voiceMail = i.nextElement();
			if (voiceMail.extension.equals(oldName)) {
				voiceMail.extension = newName;
			}
		}
		broadcastProfileModification("familyVoiceMailUpdated",null,null);
		for (Enumeration<VoiceMailItem> i = this.friendsVoiceMail.elements(); i.hasMoreElements();) {
			VoiceMailItem voiceMail = i.nextElement();
			if (voiceMail.extension.equals(oldName)) {
				voiceMail.extension = newName;
			}
		}
		broadcastProfileModification("friendsVoiceMailUpdated",null,null);
	}

	/**
	 * Method called when new voice mail arrives for notification
	 * @param cidName
	 * @param cidNumber
	 * @param duration
	 * @param mailBoxExtension
	 * @param id
	 */
	public void openVoiceMailPopup(final String cidName,
			final String cidNumber, final String duration,
			final String mailBoxExtension, final String id) {
		// Open the notification toaster popup
		Display.getDefault().syncExec(new Runnable() {
			// The caller blocks until the popup is built and shown. Closing happens later, from
			// the timer thread or the close label.
			public void run() {

				// Image for the popups;
				final Image mainIco = BrandingIcon.getBrandingImage();

				// Layout defs
				GridLayout popupShellLayout = new GridLayout();
				popupShellLayout.numColumns = 1;
				popupShellLayout.marginHeight = 0;
				popupShellLayout.marginWidth = 0;
				popupShellLayout.verticalSpacing = 0;

				GridLayout headerCompositeLayout = new GridLayout();
				// Three columns: icon canvas, header label and close label.
				headerCompositeLayout.numColumns = 3;

				GridLayout bodyCompositeLayout = new GridLayout();
				bodyCompositeLayout.numColumns = 4;

				// Grid layout data defs
				GridData headerCompositeData = new GridData();
				headerCompositeData.grabExcessHorizontalSpace = true;
				headerCompositeData.horizontalAlignment = GridData.FILL;

				GridData iconCanvasData = new GridData();
				// The canvas is sized exactly to the branding image, which is drawn at 0,0.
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
				bodyCompositeData.horizontalAlignment = GridData.FILL;
				bodyCompositeData.grabExcessVerticalSpace = true;
				bodyCompositeData.verticalAlignment = GridData.FILL;

				GridData cidNameLabelData = new GridData();

				GridData cidNumberLabelData = new GridData();
				cidNumberLabelData.grabExcessHorizontalSpace = true;

				GridData durationLabelData = new GridData();
				durationLabelData.horizontalAlignment = SWT.RIGHT;

				GridData durationValueLabelData = new GridData();

				GridData fauxLabelData = new GridData();
				// The body grid has four columns. The first row holds name, number, duration
				// caption and duration value. This empty label spans two columns, so the second
				// row puts the "on" caption and the mailbox extension under the last two.
				fauxLabelData.horizontalSpan = 2;
				fauxLabelData.grabExcessHorizontalSpace = true;

				GridData onLabelData = new GridData();
				onLabelData.horizontalAlignment = SWT.RIGHT;

				GridData mailBoxExtensionLabelData = new GridData();

				// Define popup shell
				final Shell popupShell = new Shell(Display.getDefault(),
						SWT.ON_TOP);
				popupShell.setLayout(popupShellLayout);
				// INHERIT_DEFAULT lets the child composites and labels show the shell's gradient
				// image instead of painting their own backgrounds.
				popupShell.setBackgroundMode(SWT.INHERIT_DEFAULT);

				// Define and add the header composite to the main shell
				Composite headerComposite = new Composite(popupShell, SWT.NONE);
				headerComposite.setLayout(headerCompositeLayout);
				headerComposite.setLayoutData(headerCompositeData);
				headerComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);

				// Define and add the icon canvas (paints icon on paint event)
				final Canvas iconCanvas = new Canvas(headerComposite, SWT.NONE);
				iconCanvas.setLayoutData(iconCanvasData);
				iconCanvas.addPaintListener(new PaintListener() {
					public void paintControl(PaintEvent event) {
						event.gc.drawImage(mainIco, 0, 0);
					}
				});

				// Define and add the header label
				Label headerLabel = new Label(headerComposite, SWT.NONE);
				headerLabel.setLayoutData(headerLabelData);
				headerLabel
						.setText(Messages.Profile_new_voice_mail_popup_header_label);

				FontData headerLabelFontdata = headerLabel.getFont()
						.getFontData()[0];

				// Set the header label font to bold, one point larger
				headerLabel.setFont(new Font(Display.getDefault(),
						headerLabelFontdata.getName(), headerLabelFontdata
								.getHeight() + 1, SWT.BOLD));

				// Define and add the close label
				final Label closeLabel = new Label(headerComposite, SWT.NONE);
				closeLabel.setLayoutData(closeLabelData);
				closeLabel.setText("X");

				FontData closeLabelFontdata = closeLabel.getFont()
						.getFontData()[0];
				closeLabel.setFont(new Font(Display.getDefault(),
						closeLabelFontdata.getName(), closeLabelFontdata
								.getHeight(), SWT.BOLD));

				// Define and add the body composite
				Composite bodyComposite = new Composite(popupShell, SWT.NONE);
				bodyComposite.setLayout(bodyCompositeLayout);
				bodyComposite.setLayoutData(bodyCompositeData);
				bodyComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);

				// Define and add the cidName label
				Label cidNameLabel = new Label(bodyComposite, SWT.NONE);
				cidNameLabel.setLayoutData(cidNameLabelData);
				cidNameLabel.setText(cidName);
				FontData cidNameLabelFontdata = cidNameLabel.getFont()
						.getFontData()[0];
				cidNameLabel.setFont(new Font(Display.getDefault(),
						cidNameLabelFontdata.getName(), cidNameLabelFontdata
								.getHeight(), SWT.BOLD));

				// Define and add the cidNumber label
				Label cidNumberLabel = new Label(bodyComposite, SWT.NONE);
				cidNumberLabel.setLayoutData(cidNumberLabelData);
				cidNumberLabel.setText("<" + cidNumber + ">");
				FontData cidNumberLabelFontdata = cidNumberLabel.getFont()
						.getFontData()[0];
				cidNumberLabel.setForeground(ColorBank.POPUP_CID_NUMBER_TEXT);
				cidNumberLabel.setFont(new Font(Display.getDefault(),
						cidNumberLabelFontdata.getName(),
						cidNumberLabelFontdata.getHeight(), SWT.BOLD));

				// Define and add the durration label
				Label durationLabel = new Label(bodyComposite, SWT.NONE);
				durationLabel.setLayoutData(durationLabelData);
				durationLabel
						.setText(Messages.Profile_new_voice_mail_popup_durration_label);

				// Define and add the durration value label
				Label durationValueLabel = new Label(bodyComposite, SWT.NONE);
				durationValueLabel.setLayoutData(durationValueLabelData);
				durationValueLabel.setText(duration);
				// Font data comes from the caller id name label, whose font was already replaced
				// with the bold one above, so the value matches that label.
				FontData durationValueLabelFontData = cidNameLabel.getFont()
						.getFontData()[0];
				durationValueLabel
						.setFont(new Font(Display.getDefault(),
								durationValueLabelFontData.getName(),
								durationValueLabelFontData.getHeight(),
								SWT.BOLD));

				// Define and add the faux label
				Label fauxLabel = new Label(bodyComposite, SWT.NONE);
				fauxLabel.setLayoutData(fauxLabelData);

				// Define and add the on label
				Label onLabel = new Label(bodyComposite, SWT.NONE);
				onLabel.setLayoutData(onLabelData);
				onLabel.setText(Messages.Profile_new_voice_mail_popup_on_label);

				// Define and add the mailBoxExtension Label
				Label mailBoxExtensionLabel = new Label(bodyComposite, SWT.NONE);
				mailBoxExtensionLabel.setLayoutData(mailBoxExtensionLabelData);
				mailBoxExtensionLabel.setText(mailBoxExtension);
				FontData mailBoxExtensionLabelFontdata = mailBoxExtensionLabel
						.getFont().getFontData()[0];
				mailBoxExtensionLabel.setFont(new Font(Display.getDefault(),
						mailBoxExtensionLabelFontdata.getName(),
						mailBoxExtensionLabelFontdata.getHeight(), SWT.BOLD));
				// Compute and set the size
				Point headerSize = headerComposite.computeSize(SWT.DEFAULT,
						SWT.DEFAULT);
				Point bodySize = bodyComposite.computeSize(SWT.DEFAULT,
						SWT.DEFAULT);

				// Width is at least 360 pixels, and height adds a 5 pixel gap. A 200x40 header and
				// a 300x50 body give a 360x95 popup.
				popupShell.setSize(Math.max(bodySize.x,
						Math.max(headerSize.x, 360)), headerSize.y
						+ 5 + bodySize.y);

				// Place the popup in the bottom right corner
				Rectangle r = Display.getDefault().getClientArea();
				Point shellSize = popupShell.getSize();
				Point bottomRightPoint = new Point(r.width - Math.abs(r.x),
						r.height - Math.abs(r.y));

				// Leaves a 5 pixel margin from the bottom right. With a 1920x1040 client area at
				// origin 0,0, a 360x95 popup lands at (1555, 940).
				popupShell.setLocation(bottomRightPoint.x - shellSize.x
						- 5, bottomRightPoint.y
						- shellSize.y - 5);

				// Now set the gradient background
				Rectangle rect = popupShell.getClientArea();
				// The image is one pixel wide and is tiled across the shell as its background.
				// Height is kept at least 1 because SWT rejects zero-size images.
				final Image newImage = new Image(Display.getDefault(), 1, Math
						.max(1, rect.height));

				GC gc = new GC(newImage);
				gc.setForeground(white);
				gc.setBackground(ColorBank.VOICE_MAIL_POPUP_BACKGROUND);
				// Vertical gradient from white at the top to the popup background color at the
				// bottom.
				gc.fillGradientRectangle(rect.x, rect.y, 1, rect.height, true);
				gc.dispose();

				popupShell.setBackgroundImage(newImage);

				popupShell.setVisible(true);

				// Background thread that closes popup after 5 seconds
				Thread closeThread = new Thread() {
					public void run() {
						try {
							// Sleeps off the UI thread so the popup stays usable for its five
							// seconds.
							Thread.sleep(5000L);
						} catch (InterruptedException ie) {
							ConnectionCoreLog.logError(
									"Voicemail popup close thread interrupted",
									ie);
							newImage.dispose();
							popupShell.close();
						}
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								// The close label may already have closed the popup, and closing
								// disposes the shell. This check keeps the image from being
								// disposed and the shell closed a second time.
								if (!popupShell.isDisposed()) {
									newImage.dispose();
									popupShell.close();
								}
							}
						});
					}
				};
				closeThread.start();

				// Mouse listener for manual close
				closeLabel.addMouseListener(new MouseListener() {
					public void mouseDoubleClick(MouseEvent arg0) {
					}

					// Closing here disposes the shell, so the timer's later disposed check skips
					// its own close.
					public void mouseDown(MouseEvent arg0) {
						newImage.dispose();
						popupShell.close();
					}

					public void mouseUp(MouseEvent arg0) {
					}
				});

				// Mouse listener for listen to voice mail link
				MouseAdapter urlPopupListener = new MouseAdapter() {
					public void mouseDown(MouseEvent e) {
						Extension selectedOriginatingExtension = getSelectedOriginatingExtension();
						// Without a selected originating extension the click does nothing. The
						// message is always looked up in the "inbox" folder.
						if (selectedOriginatingExtension != null) {
							listenToVoiceMailAction(selectedOriginatingExtension
									.getExtension(), mailBoxExtension, "inbox",
									id);
						}
					}
				};
				// Every control except the close label gets this listener. A click anywhere on the
				// popup but the X plays the message, and the X keeps its own close handler.
				popupShell.addMouseListener(urlPopupListener);
				headerComposite.addMouseListener(urlPopupListener);
				iconCanvas.addMouseListener(urlPopupListener);
				headerLabel.addMouseListener(urlPopupListener);
				bodyComposite.addMouseListener(urlPopupListener);
				cidNameLabel.addMouseListener(urlPopupListener);
				cidNumberLabel.addMouseListener(urlPopupListener);
				durationLabel.addMouseListener(urlPopupListener);
				durationValueLabel.addMouseListener(urlPopupListener);
				onLabel.addMouseListener(urlPopupListener);
				fauxLabel.addMouseListener(urlPopupListener);
				mailBoxExtensionLabel.addMouseListener(urlPopupListener);
			}
		});
	}

	/**
	 * Auto-connect control methods.
	 */
	public void breakAutoConnect() {
		breakAutoConnect = true;
	}

	public boolean isAutoConnectEnabled() {
		return autoConnectEnabled;
	}

	private void updateAutoConnectFlag() {
		boolean autoConnectNew = Activator.getDefault().getPreferenceStore()
				.getBoolean("AutoConnectProfiles");
		boolean autoConnectOld = autoConnectEnabled;

		autoConnectEnabled = autoConnectNew;
		// A thread starts only on a false-to-true change, so repeated preference events with the
		// same value start no extra connect attempts. Turning the flag off stops nothing already
		// running.
		if (!autoConnectOld && autoConnectNew) {
			// No initial delay, unlike AutoConnectThread(true).
			new AutoConnectThread(false).start();
		}
	}

	/**
	 * Open reconnect dialog
	 */
	public void openReconnectDialog() {
		// The flag keeps repeated connection-lost reports from stacking several dialogs. It is
		// reset on the UI thread once the dialog closes, whatever the answer.
		if (!reconnectDialogOpen) {
			reconnectDialogOpen = true;
			// asyncExec lets a caller return at once instead of waiting on the user's answer.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if (MessageDialog.openQuestion(Activator.getDefault()
							.getWorkbench().getActiveWorkbenchWindow()
							.getShell(),
							Messages.Profile_server_connection_lost_title,
							Messages.Profile_server_connection_lost_body_1
									+ name
									+ Messages.Profile_server_connection_lost_body_2)) {
						new Thread() {
							public void run() {
								// Connecting runs on its own thread so the UI thread is not held
								// while it runs.
								connect(!autoConnectEnabled, false);
							}
						}.start();
					}
					reconnectDialogOpen = false;
				}
			});
		}
	}

	/**
	 * Reconnect method. Disconnects, shows a countdown popup and connects again
	 */
	public void reconnect() {
		// Disconnecting comes first. The matching connect only happens once the countdown
		// finishes, about eight seconds later.
		disconnect(true);

		// Open a reconnect popup
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				String systemNewLine = Utilities.getSystemNewLine();

				// Shown in the label before the countdown starts; it must match the timer thread's
				// count.
				int waitTime = 8;
				final int width = 300;
				final int height = 100;

				// Set layout data
				GridLayout popShellLayout = new GridLayout();
				popShellLayout.numColumns = 1;

				GridData popShellLabelData = new GridData();
				popShellLabelData.grabExcessHorizontalSpace = true;
				popShellLabelData.grabExcessVerticalSpace = true;
				popShellLabelData.horizontalAlignment = SWT.CENTER;

				GridData popShellTimerLabelData = new GridData();
				popShellTimerLabelData.grabExcessHorizontalSpace = true;
				popShellTimerLabelData.grabExcessVerticalSpace = true;
				popShellTimerLabelData.horizontalAlignment = SWT.CENTER;

				// Add controls
				Shell popShell = new Shell(Display.getDefault(), SWT.TITLE
						| SWT.BORDER | SWT.APPLICATION_MODAL);
				popShell.setSize(new Point(width, height));
				popShell
						.setText(Messages.Profile_server_configuration_change_title);
				popShell.setLayout(popShellLayout);

				// Center the popup on the display
				Rectangle r = Display.getCurrent().getBounds();
				// Centers on the whole display bounds. For a 1920x1080 display and the 300x100
				// popup, the origin is (810, 490).
				int shellX = (r.width - popShell.getSize().x) / 2;
				int shellY = (r.height - popShell.getSize().y) / 2;
				popShell.setLocation(shellX, shellY);

				Label popShellLabel = new Label(popShell, SWT.CENTER);
				popShellLabel.setLayoutData(popShellLabelData);
				popShellLabel
						.setText(Messages.Profile_server_configuration_change_body_1
								+ systemNewLine
								+ Messages.Profile_server_configuration_change_body_2);
				final Label popShellTimerLabel = new Label(popShell, SWT.NONE);
				popShellTimerLabel.setLayoutData(popShellTimerLabelData);
				popShellTimerLabel
						.setText(Messages.Profile_server_configuration_change_body_3
								+ waitTime
								+ Messages.Profile_server_configuration_change_body_4);

				popShell.open();

				// This needs to be explicitly declared final to give access to
				// threads
				final Shell popShellToClose = popShell;

				// Define and start the timer thread
				Thread timerThread = new Thread() {
					public void run() {

						final Label timerLabel = popShellTimerLabel;

						// This count must match waitTime in the enclosing run, which sets the
						// first label text. With 8, the label reads 8 on open, then 7 down to 0
						// one second apart, and then the popup closes.
						int waitTime = 8;

						while (waitTime > 0) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException ie) {

							}
							// An interrupted sleep is ignored and still counts as a step, so the
							// countdown always ends after eight decrements.
							waitTime--;
							final int currentWaitTime = waitTime;
							Display.getDefault().syncExec(new Runnable() {
								public void run() {
									timerLabel
											.setText(Messages.Profile_server_configuration_change_body_3
													+ currentWaitTime
													+ Messages.Profile_server_configuration_change_body_4);
								}
							});
						}

						// The popup is disposed on the UI thread before connecting. The connect
						// runs on its own thread so the UI thread is not held while it runs.
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								popShellToClose.dispose();
								new Thread() {
									public void run() {
										connect(!autoConnectEnabled, false);
									}
								}.start();
							}
						});
					}
				};
				timerThread.start();
			}
		});
	}
}
