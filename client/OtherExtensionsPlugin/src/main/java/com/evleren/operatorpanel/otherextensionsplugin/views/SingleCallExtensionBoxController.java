/*
 * Keeps one extension's box in a panel window in step with the extension's model, and turns
 * gestures on that box into profile actions. The controller registers itself as a property-change
 * listener on the extension, on the extension's current availability status and on the first call
 * of its call stack. propertyChange moves each event onto the UI thread and routes it to an update
 * method that rewrites one part of the box, often followed by a rebuild of the owning window.
 * setBox paints a new box in full and installs its double-click, button, right-click, hover, drop
 * and drag listeners, after first removing those listeners from the previous box. clean must be
 * called when the controller is retired, so that it stops handling events and unregisters from
 * every model object.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.browser.view.BrowserView;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.VoiceMailTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension.JabberStatusHolder;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.otherextensionsplugin.Activator;
import com.evleren.operatorpanel.otherextensionsplugin.views.SingleCallExtensionBox.ButtonClickedEvent;
import com.evleren.operatorpanel.otherextensionsplugin.views.SingleCallExtensionBox.ButtonClickedListener;
import com.evleren.operatorpanel.otherextensionsplugin.views.SingleCallExtensionBox.DragEvent;
import com.evleren.operatorpanel.otherextensionsplugin.views.SingleCallExtensionBox.DragListener;
import com.evleren.operatorpanel.otherextensionsplugin.views.SingleCallExtensionBox.DropEvent;
import com.evleren.operatorpanel.otherextensionsplugin.views.SingleCallExtensionBox.DropListener;
import com.evleren.operatorpanel.otherextensionsplugin.views.SingleCallExtensionBox.ExtensionDoubleClickedEvent;
import com.evleren.operatorpanel.otherextensionsplugin.views.SingleCallExtensionBox.ExtensionDoubleClickedListener;
import com.evleren.operatorpanel.otherextensionsplugin.views.SingleCallExtensionBox.ExtensionHoverEvent;
import com.evleren.operatorpanel.otherextensionsplugin.views.SingleCallExtensionBox.ExtensionHoverListener;
import com.evleren.operatorpanel.statusutilities.view.StatusNoteBalloon;
import com.evleren.operatorpanel.statusutilities.view.StatusNoteWindow;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class SingleCallExtensionBoxController implements IPropertyChangeListener {
	/**
	 * Profile passed in by the creator. It supplies colours, button visibility flags, local
	 * extensions and URL templates, while actions are sent through extension.getProfile().
	 */
	private Profile profile = null;

	/**
	 * Model shown by this controller. It is fixed for the controller's lifetime and listened to
	 * from construction until clean.
	 */
	private Extension extension = null;

	/**
	 * Box currently painted. It is null until setBox and may later be replaced or disposed, so
	 * every update method checks for both before touching it.
	 */
	private SingleCallExtensionBox box = null;

	/**
	 * Status object this controller is registered on. updateUserAvailabilityStatus(true, ...)
	 * swaps it so that the registration follows the extension's current status.
	 */
	private UserAvailabilityStatus status = null;

	/**
	 * First element of the extension's call stack as of the last updateTopCall, with this
	 * controller registered as its listener; null when the stack is empty. Record, barge, drag and
	 * timer code all read it.
	 */
	private Call topCall = null;

	/**
	 * Owning window, rebuilt after changes that can alter layout or ordering.
	 */
	private SingleCallExtensionWindow window = null;

	/**
	 * This and the next listener fields keep the exact instances added to the box, so
	 * cleanListeners can remove them when the box changes or the controller is cleaned.
	 */
	private ButtonClickedListener buttonClickedListener = null;

	private ExtensionDoubleClickedListener extensionDoubleClickedListener = null;

	private MouseListener extensionRightClickListener = null;

	private ExtensionHoverListener extensionHoverListener = null;

	private DropListener dropListener = null;

	/**
	 * Cleared by clean. propertyChange drops every event while it is false, including events that
	 * were already waiting for the UI thread.
	 */
	private boolean acceptEvents = true;

	/**
	 * Registers on the model straight away. updateTopCall runs before any box exists, so at this
	 * point it only registers on the first call; painting waits for setBox. The status returned by
	 * the extension is used without a null check, so the extension must already have one.
	 */
	public SingleCallExtensionBoxController(Extension extension,
			SingleCallExtensionWindow window, Profile profile) {
		this.extension = extension;
		this.window = window;
		this.profile = profile;
		status = extension.getUserAvailabilityStatus();
		updateTopCall();
		extension.addExtensionModificationListener(this);
		status.addUserAvailabilityStatusModificationListener(this);
	}

	/**
	 * Attaching the same box again does nothing, so repeated calls never stack duplicate
	 * listeners. Passing null or a disposed box only detaches the listeners from the previous box.
	 */
	public void setBox(SingleCallExtensionBox box) {
		if (this.box != box) {
			// Must run before the field is reassigned, because cleanListeners removes listeners
			// from whatever this.box refers to.
			cleanListeners();

			this.box = box;

			if (this.box != null && !this.box.isDisposed()) {
				// Redraw stays off for the whole initial paint. The update methods below are
				// called with lockOnRedraw false so they do not toggle redraw themselves, and the
				// box repaints once when redraw is turned back on.
				this.box.setRedraw(false);
				updateExtensionStatus(false);
				updateExtensionDoNotDisturbStatus();
				drawTopCall(false);
				// The first argument is false because the constructor already registered on the
				// current status.
				updateUserAvailabilityStatus(false, false);
				updateHeaderLabel(false);
				updateRecordState(false);
				updateAgentState(false);
				updateJabberStatus(false);
				updateEmailToolTip();
				updateCellPhoneToolTip();

				// Visibility flags are read from the profile once per box; no property event
				// refreshes them later.
				this.box.setShowCellPhone(profile
						.isCellPhoneExtensionButtonEnabled());
				this.box.setShowVoiceMail(profile
						.isVoiceMailExtensionButtonEnabled());
				this.box.setShowAgent(profile.isAgentExtensionButtonEnabled());
				this.box.setShowDoNotDisturb(profile
						.isDoNotDisturbExtensionButtonEnabled());
				this.box.setShowChat(profile.isChatExtensionButtonEnabled());
				this.box.setShowEmail(profile.isEmailExtensionButtonEnabled());

				this.box.setRedraw(true);

				// Double-click originates a call from the operator's selected originating
				// extension to this one; with no extension selected nothing happens.
				extensionDoubleClickedListener = new ExtensionDoubleClickedListener() {
					@Override
					public void extensionDoubleClicked(
							final ExtensionDoubleClickedEvent event) {
						final Extension selectedOriginatingExtension = extension
								.getProfile()
								.getSelectedOriginatingExtension();
						if (selectedOriginatingExtension != null) {
							extension.getProfile().originateInsideAction(
									selectedOriginatingExtension.getExtension(),
									extension.getExtension(), false);
						}
					}
				};

				this.box.addExtensionDoubleClickedListener(extensionDoubleClickedListener);

				// Each button forwards to a profile action keyed by this extension's number.
				buttonClickedListener = new ButtonClickedListener() {

					@Override
					public void agentButtonClicked(ButtonClickedEvent event) {
						OtherExtensionView.openMemberMenu(extension);

					}

					@Override
					public void doNotDisturbButtonClicked(
							ButtonClickedEvent event) {
						extension.getProfile().toggleDoNotDisturbAction(
								extension.getExtension());

					}

					@Override
					public void chatButtonClicked(ButtonClickedEvent event) {
						extension.getProfile().chatAction(
								extension.getExtension());

					}

					@Override
					public void emailButtonClicked(ButtonClickedEvent event) {
						extension.getProfile().emailAction(
								extension.getExtension());

					}

					@Override
					public void recordButtonClicked(ButtonClickedEvent event) {
						// Toggles recording according to the top call's current recording flag,
						// and is ignored without a top call. The button's on/off look is refreshed
						// later by the recordingStatusUpdated event, not here.
						if (topCall != null) {
							if (topCall.isRecording()) {
								extension.getProfile().stopMonitorCallAction(
										topCall.getId(),
										extension.getExtension());
							} else {
								extension.getProfile().monitorCallAction(
										topCall.getId(),
										extension.getExtension());
							}
						}

					}

					@Override
					public void cellPhoneButtonClicked(
							final ButtonClickedEvent event) {
						// Calling the cell phone needs a selected originating extension, the same
						// as double-click.
						final Extension selectedOriginatingExtension = extension
								.getProfile()
								.getSelectedOriginatingExtension();
						if (selectedOriginatingExtension != null) {
							extension.getProfile()
									.originateToCellphoneAction(
											selectedOriginatingExtension.getExtension(),
											extension.getExtension());
						}

					}

					@Override
					public void voiceMailButtonClicked(
							final ButtonClickedEvent event) {
						final Extension selectedOriginatingExtension = extension
								.getProfile()
								.getSelectedOriginatingExtension();
						if (selectedOriginatingExtension != null) {
							extension.getProfile().originateToVoicemailAction(
									selectedOriginatingExtension.getExtension(),
									extension.getExtension());
						}

					}

					@Override
					public void bargeButtonClicked(final ButtonClickedEvent event) {
						// Barge needs both a top call, whose id names the call being joined, and a
						// selected originating extension.
						final Extension selectedOriginatingExtension = extension
								.getProfile()
								.getSelectedOriginatingExtension();
						if (topCall != null && selectedOriginatingExtension != null) {
							extension.getProfile()
									.bargeAction(
											selectedOriginatingExtension.getExtension(),
											extension.getExtension(),
											topCall.getId());
						}

					}

				};

				this.box.addButtonClickedListener(buttonClickedListener);

				extensionRightClickListener = new MouseAdapter() {
					@Override
					public void mouseDown(MouseEvent event) {
						// In SWT mouse events button 3 is the right button; other buttons are
						// ignored.
						if (event.button == 3) {

							// A fresh shell and menu are built on every right-click and are both
							// handed to Utilities.disposeOnHide.
							Shell s = new Shell(Display.getDefault());
							Menu m = new Menu(s, SWT.POP_UP);
							Utilities.disposeOnHide(s, m);

							MenuItem availability = new MenuItem(m,
									SWT.CASCADE);
							availability
									.setText(Messages.OtherExtensionView_availability_label);
							Menu subMenu = new Menu(m);
							availability.setMenu(subMenu);

							MenuItem note = new MenuItem(m, SWT.PUSH);
							note.setText(Messages.OtherExtensionView_note_label);

							// Statuses are copied out of the profile's map and sorted by their
							// natural order, so the submenu order does not depend on map iteration
							// order.
							Vector<UserAvailabilityStatus> statuses = new Vector<UserAvailabilityStatus>(
									extension.getProfile()
											.getUserAvailabilityStatuss()
											.values());
							Collections.sort(statuses);

							Enumeration<UserAvailabilityStatus> e = statuses
									.elements();
							while (e.hasMoreElements()) {
								final UserAvailabilityStatus status = e
										.nextElement();

								MenuItem temp = new MenuItem(subMenu, SWT.PUSH);

								// The icon depends on the status type; a type outside these three
								// leaves the item without an image.
								switch (status.getType()) {
								case AVAILABLE:
									temp.setImage(ImageBank
											.getImage("userAvailable"));
									break;
								case UNAVAILABLE:
									temp.setImage(ImageBank
											.getImage("userUnavailable"));
									break;
								case OUT:
									temp.setImage(ImageBank
											.getImage("userAway"));
									break;
								}

								// Only a status named exactly "Available" is shown with the
								// localized label. The action still receives the stored name, so
								// the displayed text and the value sent can differ.
								String statusName = status.getName().equals(
										"Available") ? Messages.OtherExtensionView_available
										: status.getName();
								temp.setText(statusName);

								temp.addListener(SWT.Selection,
										new Listener() {
											public void handleEvent(Event event) {
												extension
														.getProfile()
														.setExtensionUserAvailabilityStatusAction(
																extension.getExtension(),
																status.getName());
											}
										});
							}

							// Opens the note editor for this extension.
							note.addListener(SWT.Selection, new Listener() {
								public void handleEvent(Event event) {
									StatusNoteWindow window = new StatusNoteWindow(
											extension.getProfile(), extension,
											false);
									window.open();
								}
							});

							// The URL submenu appears only when the profile has templates. The key
							// is the label, and every %EXTENSION% token in the value is replaced
							// by this extension's number when the menu is built; for example, a
							// template ending in /%EXTENSION% becomes one ending in /201 for
							// extension 201.
							if (!profile.getExtesnionUrls().isEmpty()) {
								MenuItem extensionUrls = new MenuItem(m,
										SWT.CASCADE);
								extensionUrls
										.setText(Messages.OtherExtensionView_extension_urls_lable);

								Menu urlSubMenu = new Menu(m);
								extensionUrls.setMenu(urlSubMenu);

								for (Map.Entry<String, String> extensionUrl : profile
										.getExtesnionUrls().entrySet()) {
									final String url = extensionUrl.getValue()
											.replace("%EXTENSION%",
													extension.getExtension());
									final String lable = extensionUrl.getKey();

									MenuItem urlItem = new MenuItem(urlSubMenu,
											SWT.PUSH);
									urlItem.setText(extensionUrl.getKey());
									urlItem.addListener(SWT.Selection,
											new Listener() {
												public void handleEvent(
														Event event) {
													BrowserView.getInstance()
															.setURL(lable, url);
												}
											});
								}
							}

							// Shown only after every item is added, so the popup opens complete.
							m.setVisible(true);

						}
					}
				};

				this.box.addMouseListener(extensionRightClickListener);

				extensionHoverListener = new ExtensionHoverListener() {

					@Override
					public void hoverOn(ExtensionHoverEvent event) {
						// The balloon opens only when there is a note or a non-zero return time,
						// the same test that sets the note indicator in
						// updateUserAvailabilityStatus. hoverOff does nothing.
						if (!extension.getNote().equals("")
								|| extension.getReturnTime() != 0) {
							new StatusNoteBalloon(extension, Display
									.getCurrent().getCursorLocation()).open();
						}
					}

					@Override
					public void hoverOff(ExtensionHoverEvent event) {
					}
				};

				this.box.addExtensionHoverOnListener(extensionHoverListener);

				// Each drop handler matches both the transfer type and the Java type of
				// event.data. A recognized drop sets DROP_MOVE and anything else DROP_NONE.
				// Actions run only when the dragged item's profile has the same name as this
				// extension's profile, because profiles are compared by name.
				dropListener = new DropListener() {

					@Override
					public void dropOnExtension(final DropEvent event) {

						// A call dropped on the extension is transferred when it comes from the
						// same profile and from a different Extension object. The transferType
						// preference picks the mode: "assisted" calls transferActionWithLocalId
						// with true, "ask" shows a choice menu, and any other value does a blind
						// transfer. Assisted and ask apply only when the call's own extension is
						// in the profile's local extensions; for example, with "ask" and a
						// non-local source extension, the else branch does a blind transfer.
						if (CallTransfer.getInstance().isSupportedType(
								event.currentDataType)
								&& event.data instanceof Call) {
							event.detail = DND.DROP_MOVE;
							Call call = (Call) event.data;
							if (call.getExtension().getProfile().getName()
									.equals(
											extension.getProfile().getName())
									&& extension != call.getExtension()) {

								final String transferType = Activator
										.getDefault().getPreferenceStore()
										.getString(
												"transferType");

								if (transferType.equals("assisted")
										&& profile
												.getLocalExtensions()
												.containsKey(
														call.getExtension()
																.getExtension())) {
									extension.getProfile()
											.transferActionWithLocalId(
													call.getLinkedChannelId(),
													call.getId(),
													"extension",
													call.getExtension()
															.getExtension(),
													"extension",
													extension.getExtension(),
													true);
								} else if (transferType.equals("ask")
										&& profile
												.getLocalExtensions()
												.containsKey(
														call.getExtension()
																.getExtension())) {

									// Lets the operator choose the mode. Blind passes only the
									// linked channel id, while assisted also passes the call id
									// and true.
									Shell s = new Shell(Display.getDefault());
									Menu m = new Menu(s, SWT.POP_UP);

									MenuItem blindTransferItem = new MenuItem(
											m, SWT.PUSH);
									blindTransferItem
											.setText(Messages.SingleCallExtensionBoxController_blind_transfer);
									blindTransferItem
											.addSelectionListener(new SelectionAdapter() {
												public void widgetSelected(
														SelectionEvent event) {
													extension
															.getProfile()
															.transferAction(
																	call.getLinkedChannelId(),
																	"extension",
																	call.getExtension()
																			.getExtension(),
																	"extension",
																	extension
																			.getExtension(),
																	false);
												}
											});

									MenuItem assistedTransferItem = new MenuItem(
											m, SWT.PUSH);
									assistedTransferItem
											.setText(Messages.SingleCallExtensionBoxController_assisted_transfer);
									assistedTransferItem
											.addSelectionListener(new SelectionAdapter() {
												public void widgetSelected(
														SelectionEvent event) {
													extension
															.getProfile()
															.transferActionWithLocalId(
																	call.getLinkedChannelId(),
																	call.getId(),
																	"extension",
																	call.getExtension()
																			.getExtension(),
																	"extension",
																	extension
																			.getExtension(),
																	true);
												}
											});

									// Menu items are added before disposeOnHide and showing.
									Utilities.disposeOnHide(s, m);
									m.setVisible(true);

								} else {
									extension.getProfile().transferAction(
											call.getLinkedChannelId(),
											"extension",
											call.getExtension().getExtension(),
											"extension",
											extension.getExtension(), false);
								}
							}
						} else if (ExtensionTransfer.getInstance()
								.isSupportedType(event.currentDataType)
								&& event.data instanceof Extension) {
							event.detail = DND.DROP_MOVE;
							// Dropping an extension originates a call from it to this one through
							// the dropped extension's profile. Numbers are compared as strings, so
							// dropping a box onto itself does nothing.
							Extension t = (Extension) event.data;
							if (extension.getProfile().getName().equals(
									t.getProfile().getName())
									&& !extension.getExtension().equals(
											t.getExtension())) {
								t.getProfile().originateInsideAction(
										t.getExtension(),
										extension.getExtension(), false);
							}
						} else if (QueueCallTransfer.getInstance()
								.isSupportedType(event.currentDataType)
								&& event.data instanceof Queue.QueueChannel) {
							event.detail = DND.DROP_MOVE;
							// A waiting queue caller is transferred out of the queue, named by the
							// queue's name, to this extension.
							Queue.QueueChannel queueCall = (Queue.QueueChannel) event.data;
							if (queueCall.queue.getProfile().getName().equals(
									extension.getProfile().getName())) {
								extension.getProfile().transferAction(
										queueCall.id, "queue",
										queueCall.queue.getName(), "extension",
										extension.getExtension(), false);
							}
						} else if (HeldCallTransfer.getInstance()
								.isSupportedType(event.currentDataType)
								&& event.data instanceof HeldCall) {
							event.detail = DND.DROP_MOVE;
							// A held call is transferred with "hold" as source type and an empty
							// source number.
							HeldCall t = (HeldCall) event.data;
							if (t.getProfile().getName().equals(
									extension.getProfile().getName())) {
								extension.getProfile().transferAction(
										t.getId(), "hold", "", "extension",
										extension.getExtension(), false);
							}
						} else if (ParkedCallTransfer.getInstance()
								.isSupportedType(event.currentDataType)
								&& event.data instanceof ParkedCall) {
							event.detail = DND.DROP_MOVE;
							// A parked call is unparked to this extension by lot number. Unlike
							// the other branches of this method, a drop from another profile shows
							// a warning instead of being ignored.
							ParkedCall t = (ParkedCall) event.data;

							if (t.getProfile().getName().equals(
									extension.getProfile().getName())) {
								extension.getProfile().unparkCallAction(
										extension.getExtension(),
										t.getLotNumber());
							} else {
								MessageDialog
										.openWarning(
												Activator
														.getDefault()
														.getWorkbench()
														.getActiveWorkbenchWindow()
														.getShell(),
												Messages.OtherExtensionSingleCallBox_cannot_perform_action_title,
												Messages.OtherExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body);
							}

						} else if (MeetMeUserCallTransfer.getInstance()
								.isSupportedType(event.currentDataType)
								&& event.data instanceof MeetMeRoom.MeetMeUser) {
							event.detail = DND.DROP_MOVE;
							MeetMeRoom.MeetMeUser user = (MeetMeRoom.MeetMeUser) event.data;
							if (user.room
									.getProfile()
									.getName()
									.equals(extension.getProfile().getName())) {
								extension.getProfile().transferAction(
										user.channelId, "meetMeRoom",
										user.room.getNumber(), "extension",
										extension.getExtension(), false);
							}
						} else if (VoiceMailTransfer.getInstance()
								.isSupportedType(event.currentDataType)
								&& event.data instanceof Profile.VoiceMailItem) {
							event.detail = DND.DROP_MOVE;
							Profile.VoiceMailItem voiceMail = (Profile.VoiceMailItem) event.data;
							// A voicemail message dropped on the extension is played to this
							// extension. Its folder enum is mapped to a string id, and a folder
							// outside the five listed cases leaves folderId null.
							if (voiceMail.profile.getName().equals(
									extension.getProfile().getName())) {

								String folderId = null;

								switch (voiceMail.folder) {
								case INBOX:
									folderId = "inbox";
									break;
								case OLD:
									folderId = "old";
									break;
								case WORK:
									folderId = "work";
									break;
								case FAMILY:
									folderId = "family";
									break;
								case FRIENDS:
									folderId = "friends";
									break;
								}

								extension.getProfile().listenToVoiceMailAction(
										extension.getExtension(),
										voiceMail.extension, folderId,
										voiceMail.id);
							}
						} else {
							event.detail = DND.DROP_NONE;
						}

					}

					// Like dropOnExtension, but the destination type is "cellphone". It accepts
					// calls, held calls, queue callers and conference users; extensions, parked
					// calls and voicemail get DROP_NONE.
					@Override
					public void dropOnCellPhone(final DropEvent event) {

						if (CallTransfer.getInstance().isSupportedType(
								event.currentDataType)
								&& event.data instanceof Call) {
							event.detail = DND.DROP_MOVE;
							Call call = (Call) event.data;
							if (call.getExtension().getProfile().getName()
									.equals(
											extension.getProfile().getName())
									&& extension != call.getExtension()) {
								final String transferType = Activator
										.getDefault().getPreferenceStore()
										.getString(
												"transferType");

								// Here every mode needs the call's extension to be local. A
								// non-local call is still marked DROP_MOVE, but no transfer is
								// sent.
								if (transferType.equals("assisted")
										&& profile
												.getLocalExtensions()
												.containsKey(
														call.getExtension()
																.getExtension())) {
									extension.getProfile()
											.transferActionWithLocalId(
													call.getLinkedChannelId(),
													call.getId(),
													"extension",
													call.getExtension()
															.getExtension(),
													"cellphone",
													extension.getExtension(),
													true);
								} else if (transferType.equals("ask")
										&& profile
												.getLocalExtensions()
												.containsKey(
														call.getExtension()
																.getExtension())) {

									Shell s = new Shell(Display.getDefault());
									Menu m = new Menu(s, SWT.POP_UP);

									MenuItem blindTransferItem = new MenuItem(
											m, SWT.PUSH);
									blindTransferItem
											.setText(Messages.SingleCallExtensionBoxController_blind_transfer);
									blindTransferItem
											.addSelectionListener(new SelectionAdapter() {
												public void widgetSelected(
														SelectionEvent event) {
													extension
															.getProfile()
															.transferAction(
																	call.getLinkedChannelId(),
																	"extension",
																	call.getExtension()
																			.getExtension(),
																	"cellphone",
																	extension
																			.getExtension(),
																	false);
												}
											});

									MenuItem assistedTransferItem = new MenuItem(
											m, SWT.PUSH);
									assistedTransferItem
											.setText(Messages.SingleCallExtensionBoxController_assisted_transfer);
									assistedTransferItem
											.addSelectionListener(new SelectionAdapter() {
												public void widgetSelected(
														SelectionEvent event) {
													extension
															.getProfile()
															.transferActionWithLocalId(
																	call.getLinkedChannelId(),
																	call.getId(),
																	"extension",
																	call.getExtension()
																			.getExtension(),
																	"cellphone",
																	extension
																			.getExtension(),
																	true);
												}
											});

									Utilities.disposeOnHide(s, m);
									m.setVisible(true);

								} else if (profile
										.getLocalExtensions()
										.containsKey(
												call.getExtension()
														.getExtension())) {
									extension.getProfile().transferAction(
											call.getLinkedChannelId(),
											"extension",
											call.getExtension().getExtension(),
											"cellphone",
											extension.getExtension(), false);
								}

							}
						} else if (HeldCallTransfer.getInstance()
								.isSupportedType(event.currentDataType)
								&& event.data instanceof HeldCall) {
							// Held, queue and conference drops mirror the extension target, with
							// "cellphone" as destination and silent ignore across profiles.
							event.detail = DND.DROP_MOVE;
							HeldCall t = (HeldCall) event.data;
							if (t.getProfile().getName().equals(
									extension.getProfile().getName())) {
								extension.getProfile().transferAction(
										t.getId(), "hold", "", "cellphone",
										extension.getExtension(), false);
							}
						} else if (QueueCallTransfer.getInstance()
								.isSupportedType(event.currentDataType)
								&& event.data instanceof Queue.QueueChannel) {
							event.detail = DND.DROP_MOVE;
							Queue.QueueChannel queueCall = (Queue.QueueChannel) event.data;
							if (queueCall.queue.getProfile().getName().equals(
									extension.getProfile().getName())) {
								extension.getProfile().transferAction(
										queueCall.id, "queue",
										queueCall.queue.getName(), "cellphone",
										extension.getExtension(), false);
							}
						} else if (MeetMeUserCallTransfer.getInstance()
								.isSupportedType(event.currentDataType)
								&& event.data instanceof MeetMeRoom.MeetMeUser) {
							event.detail = DND.DROP_MOVE;
							MeetMeRoom.MeetMeUser user = (MeetMeRoom.MeetMeUser) event.data;
							if (user.room
									.getProfile()
									.getName()
									.equals(extension.getProfile().getName())) {
								extension.getProfile().transferAction(
										user.channelId, "meetMeRoom",
										user.room.getNumber(), "cellphone",
										extension.getExtension(), false);
							}
						} else {
							event.detail = DND.DROP_NONE;
						}

					}

					@Override
					public void dropOnVoiceMail(final DropEvent event) {

						// Sends the dropped item to this extension's voicemail. For calls, held
						// calls and queue callers, a drop from another profile shows a warning,
						// while a conference user from another profile is silently ignored. Calls
						// from this same extension are not excluded here.
						if (CallTransfer
								.getInstance()
								.isSupportedType(event.currentDataType)
								&& event.data instanceof Call) {
							event.detail = DND.DROP_MOVE;
							Call call = (Call) event.data;
							if (call.getExtension()
									.getProfile()
									.getName()
									.equals(extension.getProfile().getName())) {
								extension.getProfile().transferAction(
										call.getLinkedChannelId(),
										"extension",
										call.getExtension().getExtension(),
										"voicemail", extension.getExtension(),
										false);
							} else {
								MessageDialog
										.openWarning(
												Activator
														.getDefault()
														.getWorkbench()
														.getActiveWorkbenchWindow()
														.getShell(),
												Messages.OtherExtensionSingleCallBox_cannot_perform_action_title,
												Messages.OtherExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body);
							}

						} else if (HeldCallTransfer.getInstance()
								.isSupportedType(event.currentDataType)
								&& event.data instanceof HeldCall) {
							event.detail = DND.DROP_MOVE;
							HeldCall t = (HeldCall) event.data;
							if (t.getProfile().getName()
									.equals(extension.getProfile().getName())) {
								extension.getProfile()
										.transferAction(t.getId(), "hold", "",
												"voicemail",
												extension.getExtension(), false);
							} else {
								MessageDialog
										.openWarning(
												Activator
														.getDefault()
														.getWorkbench()
														.getActiveWorkbenchWindow()
														.getShell(),
												Messages.OtherExtensionSingleCallBox_cannot_perform_action_title,
												Messages.OtherExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body);
							}
						} else if (QueueCallTransfer.getInstance()
								.isSupportedType(event.currentDataType)
								&& event.data instanceof Queue.QueueChannel) {
							event.detail = DND.DROP_MOVE;
							Queue.QueueChannel queueCall = (Queue.QueueChannel) event.data;
							if (queueCall.queue
									.getProfile()
									.getName()
									.equals(extension.getProfile().getName())) {
								extension.getProfile().transferAction(
										queueCall.id, "queue",
										queueCall.queue.getName(), "voicemail",
										extension.getExtension(), false);
							} else {
								MessageDialog
										.openWarning(
												Activator
														.getDefault()
														.getWorkbench()
														.getActiveWorkbenchWindow()
														.getShell(),
												Messages.OtherExtensionSingleCallBox_cannot_perform_action_title,
												Messages.OtherExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body);
							}
						} else if (MeetMeUserCallTransfer.getInstance()
								.isSupportedType(event.currentDataType)
								&& event.data instanceof MeetMeRoom.MeetMeUser) {
							event.detail = DND.DROP_MOVE;
							MeetMeRoom.MeetMeUser user = (MeetMeRoom.MeetMeUser) event.data;
							if (user.room
									.getProfile()
									.getName()
									.equals(extension.getProfile().getName())) {
								extension.getProfile().transferAction(
										user.channelId, "meetMeRoom",
										user.room.getNumber(), "voicemail",
										extension.getExtension(), false);
							}
						} else if (VoiceMailTransfer.getInstance()
								.isSupportedType(event.currentDataType)
								&& event.data instanceof Profile.VoiceMailItem) {
							event.detail = DND.DROP_MOVE;
							// A voicemail message is forwarded from its owner's mailbox to this
							// extension's mailbox. Dropping it on its own mailbox does nothing.
							Profile.VoiceMailItem voiceMail = (Profile.VoiceMailItem) event.data;
							if (voiceMail.profile
									.getName()
									.equals(extension.getProfile().getName())
									&& !voiceMail.extension.equals(extension
											.getExtension())) {
								String folderId = null;

								switch (voiceMail.folder) {
								case INBOX:
									folderId = "inbox";
									break;
								case OLD:
									folderId = "old";
									break;
								case WORK:
									folderId = "work";
									break;
								case FAMILY:
									folderId = "family";
									break;
								case FRIENDS:
									folderId = "friends";
									break;
								}

								extension.getProfile().forwardVoiceMailAction(
										voiceMail.extension,
										extension.getExtension(), folderId,
										voiceMail.id);
							}
						} else {
							event.detail = DND.DROP_NONE;
						}

					}
				};

				this.box.addDropListener(dropListener);

				// The drag source data is read when each drag starts, so it follows the current
				// topCall. A header drag always carries the extension; elsewhere the top call is
				// carried if there is one, otherwise the extension.
				this.box.setDragListener(new DragListener() {

					@Override
					public void setData(DragEvent event) {
						if (event.headerDrag) {
							event.data = extension;
						} else {
							event.data = (topCall != null) ? topCall
									: extension;
						}

					}

				});
			}
		}
	}

	/**
	 * acceptEvents is cleared first so that any event arriving during teardown is ignored. Then
	 * box listeners and all three model registrations are removed. Clearing topCall before
	 * updateCallTimer blanks the talk time if the box is still alive. The box field itself is
	 * kept.
	 */
	public void clean() {
		acceptEvents = false;
		cleanListeners();
		if (extension != null) {
			extension.removeExtensionModificationListener(this);
		}
		if (topCall != null) {
			topCall.removeCallModificationListener(this);
		}
		if (status != null) {
			status.removeUserAvailabilityStatusModificationListener(this);
		}
		topCall = null;
		updateCallTimer();
	}

	public Extension getExtension() {
		return extension;
	}

	public Call getTopCall() {
		return topCall;
	}

	public UserAvailabilityStatus getStatus() {
		return status;
	}

	/**
	 * Chooses the background colour. With a first call on the stack, the colour follows that
	 * call's status, and a status outside the five cases leaves the colour unchanged. Without a
	 * call it follows the extension status: ringing, unregistered, or otherwise registered. The
	 * local topCall shadows the field and is read straight from the stack, so the result does not
	 * depend on updateTopCall having run.
	 */
	private void updateExtensionStatus(boolean lockOnRedraw) {
		if (box != null && !box.isDisposed()) {

			// lockOnRedraw is true when called alone from an event and false inside the setBox
			// batch, where redraw is already off.
			if (lockOnRedraw) {
				box.setRedraw(false);
			}

			Call topCall = null;

			if (!extension.getCallStack().isEmpty()
					&& (topCall = extension.getCallStack().firstElement()) != null) {
				switch (topCall.getCallStatus()) {
				case LOCAL_LINKED:
					box.setBackgroundColor(profile.getLocalLinkedColor());
					break;
				case OUTSIDE_LINKED:
					box.setBackgroundColor(profile.getOutsideLinkedColor());
					break;
				case QUEUE_LINKED:
					box.setBackgroundColor(profile.getQueueLinkedColor());
					break;
				case RINGING:
					box.setBackgroundColor(profile.getRingingColor());
					break;
				case PENDING:
					box.setBackgroundColor(profile.getPendingColor());
					break;
				}
			} else if (extension.getExtensionStatus() == Extension.ExtensionStatus.RINGING) {
				box.setBackgroundColor(profile.getRingingColor());
			} else if (extension.getExtensionStatus() == Extension.ExtensionStatus.UNREGISTERD) {
				box.setBackgroundColor(profile.getUnregisteredColor());
			} else {
				box.setBackgroundColor(profile.getRegisteredColor());
			}

			if (lockOnRedraw) {
				box.setRedraw(true);
			}
		}
	}

	/**
	 * Both the button's visibility and its on state follow the same do-not-disturb flag.
	 */
	private void updateExtensionDoNotDisturbStatus() {
		if (box != null && !box.isDisposed()) {
			box.setDoNotDisturb(extension.isDoNotDisturb());
			box.setDoNotDisturbOn(extension.isDoNotDisturb());
		}
	}

	/**
	 * Moves the call listener from the old first call to the new one before repainting, so changes
	 * to a call that has left the top no longer reach this controller.
	 */
	private void updateTopCall() {
		if (topCall != null) {
			topCall.removeCallModificationListener(this);
		}

		topCall = !extension.getCallStack().isEmpty() ? extension
				.getCallStack().get(0) : null;

		if (topCall != null) {
			topCall.addCallModificationListener(this);
		}

		drawTopCall(true);
		updateCallTimer();
	}

	/**
	 * Barge and record appear only when the profile enables them and the call is past PENDING and
	 * RINGING; for example, a RINGING call hides both even when they are enabled. Without a top
	 * call, the caller id, talk time and both buttons are cleared.
	 */
	private void drawTopCall(boolean lockOnRedraw) {
		if (box != null && !box.isDisposed()) {
			if (lockOnRedraw) {
				box.setRedraw(false);
			}

			if (topCall != null) {
				box.setCallerId(Utilities.formatCallerId(
						topCall.getTalkingToName(),
						topCall.getTalkingToNumber()));
				box.setShowBarge(profile.isBargeExtensionButtonEnabled()
						&& topCall.getCallStatus() != Call.CallStatus.PENDING
						&& topCall.getCallStatus() != Call.CallStatus.RINGING);
				box.setShowRecord(profile.isRecordExtensionButtonEnabled()
						&& topCall.getCallStatus() != Call.CallStatus.PENDING
						&& topCall.getCallStatus() != Call.CallStatus.RINGING);
				box.setRecordOn(topCall.isRecording());
				updateCallTimer();
			} else {
				box.setCallerId("");
				box.setTalkTime("");
				box.setShowBarge(false);
				box.setShowRecord(false);
				box.setRecordOn(false);
			}

			if (lockOnRedraw) {
				box.setRedraw(true);
			}
		}
	}

	/**
	 * With updateListener true, the status is re-read from the extension and the registration
	 * moved, for events that may replace the status object. With false, the box is only repainted
	 * from the current status.
	 */
	private void updateUserAvailabilityStatus(boolean updateListener,
			boolean lockOnRedraw) {
		if (updateListener) {
			if (status != null) {
				status.removeUserAvailabilityStatusModificationListener(this);
			}

			status = extension.getUserAvailabilityStatus();

			if (status != null) {
				status.addUserAvailabilityStatusModificationListener(this);
			}
		}

		if (box != null && !box.isDisposed()) {
			if (lockOnRedraw) {
				box.setRedraw(false);
			}

			// The note indicator uses the same test as the hover balloon: a non-empty note or a
			// non-zero return time.
			box.setNoteSet(!extension.getNote().equals("")
					|| extension.getReturnTime() != 0);

			// Only a registered extension shows its availability name and type, and status is
			// dereferenced only on this path. Otherwise the box shows the logged-off label and
			// type whatever the status is.
			if (extension.isRegisterd()) {
				String statusName = status.getName().equals(
						"Available") ? Messages.OtherExtensionSingleCallBox_available
						: status.getName();
				box.setStatus("[" + statusName + "]");

				switch (status.getType()) {
				case AVAILABLE:
					box.setStatusType(SingleCallExtensionBox.Status.AVAILABLE);
					break;
				case UNAVAILABLE:
					box.setStatusType(SingleCallExtensionBox.Status.UNAVAILABLE);
					break;
				case OUT:
					box.setStatusType(SingleCallExtensionBox.Status.OUT);
					break;
				}
			} else {
				box.setStatus("["
						+ Messages.OtherExtensionSingleCallBox_logged_off_label
						+ "]");
				box.setStatusType(SingleCallExtensionBox.Status.LOGGED_OFF);
			}

			if (lockOnRedraw) {
				box.setRedraw(true);
			}
		}
	}

	private void updateHeaderLabel(boolean lockOnRedraw) {
		if (box != null && !box.isDisposed()) {
			if (lockOnRedraw) {
				box.setRedraw(false);
			}

			// Produces for example "Reception <200>" for name "Reception" and number "200".
			box.setExtensionHeader(extension.getName() + " <"
					+ extension.getExtension() + ">");

			if (lockOnRedraw) {
				box.setRedraw(true);
			}
		}
	}

	private void updateRecordState(boolean lockOnRedraw) {
		// Skipped without a top call; drawTopCall already switched the record indicator off in
		// that case.
		if (box != null && !box.isDisposed() && topCall != null) {
			if (lockOnRedraw) {
				box.setRedraw(false);
			}

			box.setRecordOn(topCall.isRecording());

			if (lockOnRedraw) {
				box.setRedraw(true);
			}
		}
	}

	private void updateJabberStatus(boolean lockOnRedraw) {
		if (box != null && !box.isDisposed()) {
			if (lockOnRedraw) {
				box.setRedraw(false);
			}

			// Copies both fields of the holder returned by the extension.
			JabberStatusHolder jabberStatus = extension.getjabberStatus();

			box.setJabberStatus(jabberStatus.status);
			box.setJabberStatusNote(jabberStatus.note);

			if (lockOnRedraw) {
				box.setRedraw(true);
			}
		}
	}

	private void updateCallerId(boolean lockOnRedraw) {
		// Refreshes only the caller id text, leaving buttons and timer untouched.
		if (box != null && !box.isDisposed() && topCall != null) {
			if (lockOnRedraw) {
				box.setRedraw(false);
			}

			box.setCallerId(Utilities.formatCallerId(
					topCall.getTalkingToName(), topCall.getTalkingToNumber()));

			if (lockOnRedraw) {
				box.setRedraw(true);
			}
		}
	}

	private void updateAgentState(boolean lockOnRedraw) {
		if (box != null && !box.isDisposed()) {
			if (lockOnRedraw) {
				box.setRedraw(false);
			}

			box.setAgentOn(extension.isAgentLoggedIn());

			if (lockOnRedraw) {
				box.setRedraw(true);
			}
		}
	}

	/**
	 * Builds a popup with one item per chat user from an "openChatList" event. Selecting an item
	 * opens the chat view and then that user's tab. An empty vector shows an empty menu.
	 */
	private void openChatList(final Vector<String> jabberUsers) {
		Shell s = new Shell(Display.getDefault());
		Menu m = new Menu(s, SWT.POP_UP);
		Utilities.disposeOnHide(s, m);

		for (int i = 0; i < jabberUsers.size(); ++i) {
			MenuItem profileItem = new MenuItem(m, SWT.NONE);
			final String jabberUserName = jabberUsers.get(i);

			profileItem.setText(jabberUserName);
			profileItem.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					extension.getProfile().openChatView();
					extension.getProfile().openChatTab(jabberUserName, true);
				}
			});
		}

		m.setVisible(true);
	}

	/**
	 * Shows the elapsed time since the top call was linked, in whole seconds. For a linked time
	 * 95,000 ms before now, (−95000)/1000 gives −95, abs gives 95, and parseTime(95) is shown.
	 * Without a top call the text is empty. The box is written only when the text changes, which
	 * avoids needless repaints.
	 */
	public void updateCallTimer() {
		if (box != null && !box.isDisposed()) {
			String talkTime = "";

			if (topCall != null) {
				talkTime = Utilities
						.parseTime(Math.abs((topCall.getLinkedTime() - new Date()
								.getTime()) / 1000));
			}

			if (!box.getTalkTime().equals(talkTime)) {
				box.setTalkTime(talkTime);
			}
		}
	}

	/**
	 * Refreshed on setBox and on emailUpdated.
	 */
	public void updateEmailToolTip() {
		if (box != null && !box.isDisposed()) {
			box.setEmailToolTipValue(extension.getEmail());
		}
	}

	/**
	 * Refreshed on setBox and on cellPhoneUpdated.
	 */
	public void updateCellPhoneToolTip() {
		if (box != null && !box.isDisposed()) {
			box.setCellPhoneToolTipValue(extension.getCellPhone());
		}
	}

	@Override
	public void propertyChange(final PropertyChangeEvent event) {
		// Model events may arrive on other threads. syncExec runs the handling on the display
		// thread and blocks the sender until it finishes. acceptEvents is checked inside the
		// runnable, so events already waiting when clean ran are dropped.
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				if (acceptEvents) {

					// The top call must be recomputed before the colour and timer are refreshed,
					// and the window is rebuilt afterwards.
					if (event.getProperty().equals("callAdded")) {
						updateTopCall();
						updateExtensionStatus(true);
						window.rebuild(true);
					} else if (event.getProperty().equals("callRemoved")) {
						updateTopCall();
						updateExtensionStatus(true);
						window.rebuild(true);
					} else if (event.getProperty().equals(
							"nameChanged")) {
						updateHeaderLabel(true);
						window.rebuild(true);
					} else if (event.getProperty().equals(
							"extensionStatusUpdated")) {
						// The status line is repainted too, because the registered flag decides
						// whether the logged-off label is shown.
						updateExtensionStatus(true);
						updateUserAvailabilityStatus(false, true);
						window.rebuild(true);
					} else if (event.getProperty().equals(
							"doNotDisturbUpdated")) {
						updateExtensionDoNotDisturbStatus();
					} else if (event.getProperty().equals(
							"userAvailabilityStatusUpdated")
							|| event.getProperty().equals(
									"noteUpdated")
							|| event.getProperty().equals(
									"returnTimeUpdated")) {
						// These changes may replace the status object, so the listener is re-bound
						// before repainting.
						updateUserAvailabilityStatus(true, true);
						window.rebuild(true);
					} else if (event.getProperty().equals(
							"extensionUpdated")) {
						updateHeaderLabel(true);
						window.rebuild(true);
					} else if (event.getProperty().equals(
							"openChatList")) {
						// The event's new value is treated as the list of chat user names.
						openChatList((Vector<String>) event.getNewValue());
					} else if (event.getProperty().equals(
							"jabberUserListUpdated")) {
						updateJabberStatus(true);
					} else if (event.getProperty().equals(
							"emailUpdated")) {
						updateEmailToolTip();
					} else if (event.getProperty().equals(
							"cellPhoneUpdated")) {
						updateCellPhoneToolTip();
					} else if (event.getProperty().equals(
							"recordingStatusUpdated")) {
						updateRecordState(true);
					} else if (event.getProperty().equals(
							"agentStatusUpdated")) {
						updateAgentState(true);
					} else if (event.getProperty().equals(
							"callerIdUpdated")) {
						updateCallerId(true);
					} else if (event.getProperty().equals(
							"userAvailabilityStatusNameUpdated")) {
						// A name or type change keeps the same status object, so only a repaint is
						// needed.
						updateUserAvailabilityStatus(false, true);
						window.rebuild(true);
					} else if (event.getProperty().equals(
							"userAvailabilityStatusTypeUpdated")) {
						updateUserAvailabilityStatus(false, true);
						window.rebuild(true);
					}
				}
			}

		});
	}

	/**
	 * Removes each stored listener from the current box, with the mouse listener removed only
	 * while the box is undisposed, and clears the drag listener. The fields themselves are left
	 * set; setBox reassigns them for the next box.
	 */
	private void cleanListeners() {
		if (box != null) {
			if (extensionDoubleClickedListener != null) {
				box.removeExtensionDoubleClickedListener(extensionDoubleClickedListener);
			}

			if (buttonClickedListener != null) {
				box.removeButtonClickedListener(buttonClickedListener);
			}

			if (!box.isDisposed() && extensionRightClickListener != null) {
				box.removeMouseListener(extensionRightClickListener);
			}

			if (extensionHoverListener != null) {
				box.removeExtensionHoverListener(extensionHoverListener);
			}

			if (dropListener != null) {
				box.removeDropListener(dropListener);
			}

			box.setDragListener(null);
		}
	}

}
