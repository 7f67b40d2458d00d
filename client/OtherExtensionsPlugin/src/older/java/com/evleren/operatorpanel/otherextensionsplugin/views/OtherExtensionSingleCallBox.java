package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call.CallStatus;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension.ExtensionStatus;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension.JabberStatusHolder;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import java.util.Date;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Displays and manages the interactions with the Call Box which represents a
 * single extension other than the ones that are associated with this operator
 * panel.
 */
public final class OtherExtensionSingleCallBox implements IPropertyChangeListener {

	/**
	 * The profile that was used to create this Other Extension Call Box.
	 */
	Profile profile = null;

	/**
	 * The Extension being displayed.
	 */
	Extension extension = null;

	/**
	 * The UI Call Box.
	 */
	CallBoxWidget box = null;

	/**
	 * The availability status of the extension.
	 */
	private UserAvailabilityStatus availabilityStatus = null;

	/**
	 * The call on the extension or null if un-connected.
	 */
	Call call = null;
	
	/**
	 * The panel that this single Call Box belongs to.
	 */
	ExtensionGrid parentPanel = null;
	
	/**
	 * The listener that handles the focus change when the Call Box is selected.
	 */
	private ViewFocusListener focusListener = null;
	
	/**
	 * The listener that handles the requests to originate calls to this Call Box's extension.
	 */
	private OriginateListener selectionListener = null;
	
	/**
	 * Listens for right mouse button clicks to display the context menu.
	 */
	private MouseListener mouseListener = null;
	
	/**
	 * Displays the notes balloon when the extension has notes associated with it.
	 */
	private MultiCallNoteBalloonListener boxFocusListener = null;
	
	/**
	 * Handles the drop request when an item is dragged over the Call Box.
	 */
	private ExtensionEventListener disposeListener = null;

	/**
	 * Whether the Call Box is currently listening for modifications to the extension.
	 */
	boolean listening = true;

	/**
	 * Creates a new OtherExtensionSingleCallBox instance and initializes it's
	 * content based on the specified Extension and Profile. The Call Box will listen
	 * for changes to the Extension properties and to the call when they occur.
	 * 
	 * @see #bindBox(CallBoxWidget)
	 * @param extension The Extension that the Call Box represents.
	 * @param parentPanel The panel that this Call Box belongs to.
	 * @param profile The active profile.
	 */
	public OtherExtensionSingleCallBox(Extension extension, ExtensionGrid parentPanel, Profile profile) {
		this.extension = extension;
		this.parentPanel = parentPanel;
		this.profile = profile;
		availabilityStatus = extension.getUserAvailabilityStatus();
		// No widget is bound yet, so the display updates inside loadCall do nothing here. What
		// matters is that the first call on the extension gets this instance as its listener.
		loadCall();
		extension.addExtensionModificationListener(this);
		if (availabilityStatus != null) {
			availabilityStatus.addUserAvailabilityStatusModificationListener(this);
		}
	}

	/**
	 * Attaches a CallBoxWidget to this Call Box. If a CallBoxWidget is already attached
	 * it will be detached before attaching the new CallBoxWidget. If the CallBox specified
	 * is null, the currently attached CallBoxWidget will be detached.
	 * @param newBox The new CallBoxWidget to attach to this Call Box.
	 */
	public final void bindBox(CallBoxWidget newBox) {
		// Binding the same widget again is a no-op, which keeps its listeners from being
		// registered twice.
		if (box != newBox) {
			unbindBox();
			box = newBox;
			if (box != null && !box.isDisposed()) {
				// Painting stays off for the whole refresh so the widget repaints once. The update
				// methods below are called with false so none of them switches redraw back on part
				// way through.
				box.setRedraw(false);
				updateLinkedColor(false);
				updateDoNotDisturb();
				updateCallInfo(false);
				updateAvailability(false, false);
				updateName(false);
				updateRecording(false);
				updateAgentLogin(false);
				updateJabberStatus(false);
				box.setCellPhoneVisible(profile.isCellPhoneExtensionButtonEnabled());
				box.setVoiceMailVisible(profile.isVoiceMailExtensionButtonEnabled());
				box.setAgentVisible(profile.isAgentExtensionButtonEnabled());
				box.setDndVisible(profile.isDoNotDisturbExtensionButtonEnabled());
				box.setChatVisible(profile.isChatExtensionButtonEnabled());
				box.setEmailVisible(profile.isEmailExtensionButtonEnabled());
				box.setRedraw(true);
				// Each bind creates fresh listeners and keeps them in fields so unbindBox can
				// remove exactly these from the widget.
				selectionListener = new OriginateListener(this);
				box.addCallListener(selectionListener);
				focusListener = new ViewFocusListener(this);
				box.addActionListener(focusListener);
				mouseListener = new ContextMenuAdapter(this);
				box.addMouseListener(mouseListener);
				boxFocusListener = new MultiCallNoteBalloonListener(this);
				box.addExtensionListener(boxFocusListener);
				disposeListener = new CallTransferDropHandler(this);
				box.addDropListener(disposeListener);
				box.setDragListener(new ValueResolverListener(this));
			}
		}
	}

	/**
	 * Disposes of listeners and internal resources associated with this Call Box.
	 */
	public final void dispose() {
		listening = false;
		unbindBox();
		if (extension != null) {
			extension.removeExtensionModificationListener(this);
		}
		if (call != null) {
			call.removeCallModificationListener(this);
		}
		if (availabilityStatus != null) {
			availabilityStatus.removeUserAvailabilityStatusModificationListener(this);
		}
		// unbindBox leaves the box reference in place, so after the call is cleared this still
		// reaches the last bound widget and blanks its timer text if the widget has not been
		// disposed.
		call = null;
		updateCallTime();
	}

	/**
	 * Returns the Extension that this Call Box represents.
	 * @return The Extension that this Call Box represents.
	 */
	public final Extension getExtension() {
		return extension;
	}

	/**
	 * Returns the first call on this Call Box's extension or null if the
	 * extension is not on a call.
	 * @return The first call on this Call Box's extension or null if the
	 * extension is not on a call.
	 */
	public final Call getCall() {
		return call;
	}

	/**
	 * Returns the user availability status of this Extension's agent or null
	 * if an agent is not configured on this extension.
	 * @return The user availability status of this Extension's agent or null
	 * if an agent is not configured on this extension.
	 */
	public final UserAvailabilityStatus getAvailabilityStatus() {
		return availabilityStatus;
	}

	/**
	 * Updates the Call Box's background color based on the status of the first call
	 * on the extension.
	 * @param suspendRedraw If true, the redraw will be suspended.
	 */
	private void updateLinkedColor(boolean suspendRedraw) {
		if (box != null && !box.isDisposed()) {
			if (suspendRedraw) {
				box.setRedraw(false);
			}
			Call call;
			// The emptiness check comes first because firstElement throws on an empty stack. A
			// null first entry falls through to the extension status branches, and a call status
			// not listed below leaves the current background unchanged. This reads the stack
			// directly rather than the call field.
			if (!extension.getCallStack().isEmpty() && (call = (Call) extension.getCallStack().firstElement()) != null) {
				switch (call.getCallStatus()) {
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
			} else if (extension.getExtensionStatus() == ExtensionStatus.RINGING) {
				box.setBackgroundColor(profile.getRingingColor());
			} else if (extension.getExtensionStatus() == ExtensionStatus.UNREGISTERD) {
				box.setBackgroundColor(profile.getUnregisteredColor());
			} else {
				box.setBackgroundColor(profile.getRegisteredColor());
			}
			if (suspendRedraw) {
				box.setRedraw(true);
			}
		}
	}

	/**
	 * Updates the Call Box's appearance based on the status of the extension's
	 * "Do Not Disturb" setting.
	 */
	final void updateDoNotDisturb() {
		if (box != null && !box.isDisposed()) {
			box.setAlerting(extension.isDoNotDisturb());
			box.setDndAvailable(extension.isDoNotDisturb());
		}
	}

	/**
	 * Retrieves the first call on this extension and updates the Call Box
	 * appearance to reflect the state of the call.
	 */
	final void loadCall() {
		// The listener moves from the previous call to the new first call, so at most one call
		// reports to this box and a call that has left the stack stops sending it events.
		if (call != null) {
			call.removeCallModificationListener(this);
		}
		call = !extension.getCallStack().isEmpty() ? (Call) extension.getCallStack().get(0) : null;
		if (call != null) {
			call.addCallModificationListener(this);
		}
		updateCallInfo(true);
		updateCallTime();
	}

	/**
	 * Updates the Call Box's appearance to reflect the state of the
	 * first call on the extension.
	 * @param suspendRedraw If true, the redraw will be suspended.
	 */
	private void updateCallInfo(boolean suspendRedraw) {
		if (box != null && !box.isDisposed()) {
			if (suspendRedraw) {
				box.setRedraw(false);
			}
			if (call != null) {
				box.setDurationText(Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
				// Barge and record buttons appear only when the profile enables them and the call
				// is past the pending and ringing stages.
				box.setBargeVisible(profile.isBargeExtensionButtonEnabled() && call.getCallStatus() != CallStatus.PENDING && call.getCallStatus() != CallStatus.RINGING);
				box.setRecordVisible(profile.isRecordExtensionButtonEnabled() && call.getCallStatus() != CallStatus.PENDING && call.getCallStatus() != CallStatus.RINGING);
				box.setRecordOn(call.isRecording());
				updateCallTime();
			} else {
				box.setDurationText("");
				box.setTimerText("");
				box.setBargeVisible(false);
				box.setRecordVisible(false);
				box.setRecordOn(false);
			}
			if (suspendRedraw) {
				box.setRedraw(true);
			}
		}
	}

	/**
	 * Updates the Call Box's appearance to reflect the state of the extension's
	 * availability.
	 * @param refreshListener If true, the availability status listener will be refreshed.
	 * @param suspendRedraw If true, the redraw will be suspended.
	 */
	final void updateAvailability(boolean refreshListener, boolean suspendRedraw) {
		// Refreshing moves this listener to the status object the extension currently holds, for
		// when the extension has replaced it.
		if (refreshListener) {
			if (availabilityStatus != null) {
				availabilityStatus.removeUserAvailabilityStatusModificationListener(this);
			}
			availabilityStatus = extension.getUserAvailabilityStatus();
			if (availabilityStatus != null) {
				availabilityStatus.addUserAvailabilityStatusModificationListener(this);
			}
		}
		if (box != null && !box.isDisposed()) {
			if (suspendRedraw) {
				box.setRedraw(false);
			}
			// Notes are flagged when there is note text or a non-zero return time.
			box.setShowNotes(!extension.getNote().equals("") || extension.getReturnTime() != 0l);
			if (extension.isRegisterd() && availabilityStatus != null) {
				String statusName;
				// Only the literal status name "Available" is replaced by the localized text.
				// Other names are shown as they are, in brackets, for example "[Lunch]".
				if (availabilityStatus.getName().equals("Available")) {
					statusName = Messages.OtherExtensionSingleCallBox_available;
				} else {
					statusName = availabilityStatus.getName();
				}
				box.setNumberText("["+statusName+"]"); //$NON-NLS-1$ //$NON-NLS-2$
				// Status types not listed here leave the agent icon as it was.
				switch (availabilityStatus.getType()) {
				case AVAILABLE:
					box.setAgentState(AvailabilityIconType.AVAILABLE);
					break;
				case UNAVAILABLE:
					box.setAgentState(AvailabilityIconType.UNAVAILABLE);
					break;
				case OUT:
					box.setAgentState(AvailabilityIconType.OUT);
					break;
				}
			} else {
				box.setNumberText("["+Messages.OtherExtensionSingleCallBox_logged_off_label+"]"); //$NON-NLS-1$ //$NON-NLS-2$
				box.setAgentState(AvailabilityIconType.LOGGED_OFF);
			}
			if (suspendRedraw) {
				box.setRedraw(true);
			}
		}
	}

	/**
	 * Updates the Call Box's appearance to reflect the extension name and number.
	 * @param suspendRedraw If true, the redraw will be suspended.
	 */
	final void updateName(boolean suspendRedraw) {
		if (box != null && !box.isDisposed()) {
			if (suspendRedraw) {
				box.setRedraw(false);
			}
			// For example, name Reception and extension 201 give "Reception <201>".
			box.setNameText(extension.getName()+" <"+extension.getExtension()+">"); //$NON-NLS-1$ //$NON-NLS-2$
			if (suspendRedraw) {
				box.setRedraw(true);
			}
		}
	}

	/**
	 * Updates the Call Box's appearance to reflect the recording settings of the
	 * first call on the extension.
	 * @param suspendRedraw If true, the redraw will be suspended.
	 */
	final void updateRecording(boolean suspendRedraw) {
		if (box != null && !box.isDisposed()) {
			// With no call the record indicator keeps its last state; updateCallInfo clears it
			// when the call goes away.
			if (call != null) {
				if (suspendRedraw) {
					box.setRedraw(false);
				}
				box.setRecordOn(call.isRecording());
				if (suspendRedraw) {
					box.setRedraw(true);
				}
			}
		}
	}

	/**
	 * Update the Call Box's Jabber status. The call box displays the Jabber
	 * account's availablility status as well as any note the user may have set.
	 * @param suspendRedraw If true, the redraw will be suspended.
	 */
	final void updateJabberStatus(boolean suspendRedraw) {
		if (box != null && !box.isDisposed()) {
			if (suspendRedraw) {
				box.setRedraw(false);
			}
			JabberStatusHolder holder = extension.getjabberStatus();
			box.setJabberStatus(holder.status);
			box.setStatusText(holder.note);
			if (suspendRedraw) {
				box.setRedraw(true);
			}
		}				
	}

	/**
	 * Updates the Call Box's appearance to reflect the agent login status
	 * of this extension.
	 * @param suspendRedraw If true, the redraw will be suspended.
	 */
	final void updateAgentLogin(boolean suspendRedraw) {
		if (box != null && !box.isDisposed()) {
			if (suspendRedraw) {
				box.setRedraw(false);
			}
			box.setAgentAvailable(extension.isAgentLoggedIn());
			if (suspendRedraw) {
				box.setRedraw(true);
			}
		}
	}

	/**
	 * Updates the call display time of this Call Box.
	 */
	public final void updateCallTime() {
		if (box != null && !box.isDisposed()) {
			String timerText = ""; //$NON-NLS-1$
			if (call != null) {
				// Linked time and the clock are both in milliseconds, so dividing the difference
				// by 1000 gives whole seconds, truncated; a call linked 90,700 ms ago gives 90.
				// Math.abs keeps the value positive if the linked time lies ahead of the local
				// clock.
				timerText = Utilities.parseTime(Math.abs((call.getLinkedTime() - new Date().getTime()) / 1000));
			}
			// The widget is written only when the text actually changes, so repeated calls within
			// the same second leave it untouched.
			if (!box.getTimerText().equals(timerText)) {
				box.setTimerText(timerText);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	public final void propertyChange(PropertyChangeEvent event) {
		// Model events may arrive on a thread other than the UI thread, and SWT widgets may only
		// be touched from the UI thread. syncExec runs the update there and blocks the caller
		// until it finishes.
		Display.getDefault().syncExec(new PropertyChangeRunnable2(this, event));
	}

	/**
	 * Detaches the CallBoxWidget from this Call Box - if attached.
	 */
	private void unbindBox() {
		if (box != null) {
			if (selectionListener != null) {
				box.removeCallListener(selectionListener);
			}
			if (focusListener != null) {
				box.removeActionListener(focusListener);
			}
			if (!box.isDisposed() && mouseListener != null) {
				box.removeMouseListener(mouseListener);
			}
			if (boxFocusListener != null) {
				box.removeExtensionListener(boxFocusListener);
			}
			if (disposeListener != null) {
				box.removeDropListener(disposeListener);
			}
			// The drag listener is not kept in a field, so it is cleared by setting null instead.
			box.setDragListener(null);
		}
	}

	/**
	 * Displays a popup menu with one item for each of the specified entries.
	 * @param entries The texts of the menu items.
	 */
	private void showEntryMenu(Vector entries) {
		// A new shell is created on each call as the parent of the popup menu. Every entry must be
		// a String, and each item's listener receives its own text.
		Shell shell = new Shell(Display.getDefault());
		Menu menu = new Menu(shell, SWT.POP_UP);
		for (int i = 0; i < entries.size(); i++) {
			MenuItem item = new MenuItem(menu, SWT.PUSH);
			String text = (String) entries.get(i);
			item.setText(text);
			item.addListener(SWT.Selection, new MenuItemSelectionListener(this, text));
		}
		menu.setVisible(true);
	}

	/**
	 * Updates the Call Box's caller id text of the first call on the extension.
	 * @param suspendRedraw If true, the redraw will be suspended.
	 */
	private void updateCallerId(boolean suspendRedraw) {
		// Without a call the caller id text is left as it is.
		if (box != null && !box.isDisposed() && call != null) {
			if (suspendRedraw) {
				box.setRedraw(false);
			}
			box.setDurationText(Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
			if (suspendRedraw) {
				box.setRedraw(true);
			}
		}
	}
}
