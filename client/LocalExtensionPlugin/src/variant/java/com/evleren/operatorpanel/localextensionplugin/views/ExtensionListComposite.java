/*
 * Shows one ExtensionRow per local extension in a single-column grid and keeps each row in step
 * with the Extension model and the Profile's preferences and colors. Rows and per-call
 * CallDurationTimers sit in two Hashtables keyed by extension number. addExtension registers a
 * row, then fills it through the same update methods that later model changes call. Each update
 * method finds the row by number and does nothing when there is none.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call.CallStatus;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension.ExtensionStatus;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Contains all of the local extensions for a profile.  Is responsible for adding, updating,
 * and removing extensions.
 */
public final class ExtensionListComposite extends Composite {

	/**
	 * Supplies the button preferences and link colors, and lets refreshAll and refreshColors
	 * resolve each key back to its Extension.
	 */
	private Profile profile = null;
	/**
	 * Extension number (Extension.getExtension()) to its ExtensionRow; a key's presence is what
	 * lets the update methods act. Hashtable throws on null keys, so an Extension without a number
	 * cannot be added.
	 */
	private Hashtable boxesByExtension = null;
	/**
	 * Extension number to the CallDurationTimer for its current call, holding at most one per
	 * number because updateCallState stops and removes the old one before putting a new one.
	 */
	Hashtable timersByExtension = null;

	public ExtensionListComposite(Composite parent, int type, Profile profileIn) {
		super(parent, SWT.NONE);

		profile = profileIn;
		boxesByExtension = new Hashtable();
		timersByExtension = new Hashtable();

		// A default GridLayout has one column, so rows stack vertically, and addExtension makes
		// each row fill the width.
		setLayout(new GridLayout());

		addDisposeListener(new PanelDisposeListener(this));
	}
	
	/**
	 * Stops every timer, disposes every row, then swaps in new empty maps so later adds start from
	 * nothing; it does not call layout.
	 */
	public final void clearAll() {
		
		// step through each elapsed timer and stop them...
		Enumeration enumTimers = timersByExtension.elements();
		while (enumTimers.hasMoreElements()) {
			CallDurationTimer nextTimer = (CallDurationTimer) enumTimers.nextElement();
			nextTimer.stop();
		}
		
		// systematically remove all extensions...
		Enumeration enumBoxes = boxesByExtension.elements();
		while (enumBoxes.hasMoreElements()) {
			ExtensionRow nextBox = (ExtensionRow) enumBoxes.nextElement();
			nextBox.dispose();
		}
		boxesByExtension = new Hashtable();
		timersByExtension = new Hashtable();
		
	}

	public final void addExtension(Extension updatedExtension) {

		// if not already displayed locally...
		if (boxesByExtension.containsKey(updatedExtension.getExtension()) == false) {

			GridData gridData = new GridData();
			gridData.grabExcessHorizontalSpace = true;
			gridData.horizontalAlignment = GridData.FILL;
			ExtensionRow extensionRow = new ExtensionRow(this, SWT.BORDER);
			extensionRow.setLayoutData(gridData);

			// Registered before the update calls below, because each of them finds the row through
			// this map and would skip it otherwise.
			boxesByExtension.put(updatedExtension.getExtension(), extensionRow);
			
			// Redraw stays off while the row is filled and comes back on only after layout.
			extensionRow.setRedraw(false);

			// apply the current state of the extension to the new row...
			updateLinkColor(updatedExtension);
			updateDoNotDisturb(updatedExtension);
			updateOriginating(updatedExtension);
			// Passing false keeps updateAvailability and updateCallState from toggling redraw
			// themselves, which would switch it back on part-way through filling.
			updateAvailability(updatedExtension, false);
			updateLabel(updatedExtension);
			updateAgentLogin(updatedExtension);
			updateCallState(updatedExtension, false);
			// show the optional buttons according to the profile...
			extensionRow.setCellPhoneButtonEnabled(profile.isCellPhoneExtensionButtonEnabled());
			extensionRow.setVoiceMailButtonEnabled(profile.isVoiceMailExtensionButtonEnabled());
			extensionRow.setAgentButtonEnabled(profile.isAgentExtensionButtonEnabled());
			extensionRow.setDoNotDisturbButtonEnabled(profile.isDoNotDisturbExtensionButtonEnabled());

			extensionRow.addSelectionListener(new ExtensionSelectionListener(this, updatedExtension));
			extensionRow.addMouseListener(new ExtensionMouseListener(this, updatedExtension));
			extensionRow.addButtonListener(new ExtensionButtonListener(this, updatedExtension));
			extensionRow.addToolListener(new ExtensionToolListener(this, updatedExtension));
			

			layout();
			extensionRow.setRedraw(true);
			
		}

	}

	/**
	 * Ignores numbers with no row; otherwise stops and forgets the row's timer, disposes the row,
	 * reflows the remaining rows and drops the entry.
	 */
	public final void removeExtension(String extension) {

		ExtensionRow boxCopy = (ExtensionRow) boxesByExtension.get(extension);
		if (boxCopy != null) {

			// see if this box was running a timer and stop it if necessary
			CallDurationTimer existingTimer = (CallDurationTimer) timersByExtension.get(extension);
			if (existingTimer != null) {
				existingTimer.stop();
				timersByExtension.remove(extension);
			}
										
			boxCopy.dispose();
			layout();
			boxesByExtension.remove(extension);
			
		}

	}

	/**
	 * Moves the row and the timer to the new key in each map independently, so a timer moves even
	 * without a row. The row's label still shows the old number until updateLabel runs.
	 */
	public final void renameExtension(String oldExtension, String newExtension) {
		
		ExtensionRow existingBox = (ExtensionRow) boxesByExtension.get(oldExtension);
		if (existingBox != null) {
			boxesByExtension.put(newExtension, existingBox);
			boxesByExtension.remove(oldExtension);
		}

		CallDurationTimer existingTimer = (CallDurationTimer) timersByExtension.get(oldExtension);
		if (existingTimer != null) {
			timersByExtension.put(newExtension, existingTimer);
			timersByExtension.remove(oldExtension);
		}

	}

	/**
	 * Always stops and forgets the running timer first. If a call is on top of the stack (index
	 * 0), it shows the caller id, starts a timer from the call's linked time and enables buttons
	 * by profile and call status. Passing true for threaded wraps the changes in setRedraw(false)
	 * and setRedraw(true).
	 */
	public final void updateCallState(Extension updatedExtension, boolean threaded) {

		ExtensionRow box = (ExtensionRow) boxesByExtension.get(updatedExtension.getExtension());
		if (box != null) {

			// see if this box was running a timer and stop it if necessary
			CallDurationTimer existingTimer = (CallDurationTimer) timersByExtension.get(updatedExtension.getExtension());
			if (existingTimer != null) {
				existingTimer.stop();
				timersByExtension.remove(updatedExtension.getExtension());
			}

			if (threaded) {

				box.setRedraw(false);

			}

			Call currentCall = null;
			if (updatedExtension.getCallStack().isEmpty() == false) {
				currentCall = (Call) updatedExtension.getCallStack().get(0);
			}

			if (currentCall != null) {
				box.setCallerId(Utilities.formatCallerId(currentCall.getTalkingToName(), currentCall.getTalkingToNumber()));
				// The CallDurationTimer constructor calls Display.syncExec, so a call from a
				// non-UI thread blocks here until the display thread has set up the row.
				timersByExtension.put(updatedExtension.getExtension(), new CallDurationTimer(this, box, currentCall.getLinkedTime()));
				// Hold needs the profile preference, a status other than PENDING and a call not
				// already on hold: a linked call off hold enables it, and the same call on hold
				// does not.
				box.setHoldEnabled(profile.isHoldExtensionButtonEnabled() && (currentCall.getCallStatus() != CallStatus.PENDING) && (currentCall.isOnHold() == false));
				box.setParkEnabled(profile.isParkExtensionButtonEnabled() && (currentCall.getCallStatus() != CallStatus.PENDING));
				// Record is offered only once the call is neither RINGING nor PENDING.
				box.setRecordEnabled(profile.isRecordExtensionButtonEnabled() && (currentCall.getCallStatus() != CallStatus.RINGING) && 
						(currentCall.getCallStatus() != CallStatus.PENDING));
				box.setHangupEnabled(profile.isHangupExtensionButtonEnabled());
				// Mute applies only to conference or spy calls, and only when the profile allows
				// it.
				box.setMuteEnabled((currentCall.isInConference() || currentCall.isSpy()) && profile.isMuteExtensionButtonEnabled());
				box.setRecording(currentCall.isRecording());
				box.setMuted(currentCall.isMuted());
			} else {
				// With no call the text fields are blanked and every call button is disabled,
				// whatever the profile says.
				box.setCallerId("");
				box.setElapsedTime("");

				box.setHoldEnabled(false);
				box.setParkEnabled(false);
				box.setRecordEnabled(false);
				box.setHangupEnabled(false);
				box.setMuteEnabled(false);

				box.setRecording(false);
				box.setMuted(false);

			}

			if (threaded) {

				box.setRedraw(true);

			}

		}

	}
	
	/**
	 * The note indicator turns on when the note is non-empty or a return time is set. Registered
	 * extensions then show their bracketed status name; unregistered ones show the logged-off
	 * text.
	 */
	public final void updateAvailability(Extension updatedExtension, boolean threaded) {

		ExtensionRow box = (ExtensionRow) boxesByExtension.get(updatedExtension.getExtension());
		if (box != null) {

			if (threaded) {
				box.setRedraw(false);
			}

			// if a note is attached to this extension...
			if (updatedExtension.getNote().equals("") == false || updatedExtension.getReturnTime() != 0) {
				box.setHasNote(true);
			} else {
				box.setHasNote(false);
			}

			// if this user has registered...
			if (updatedExtension.isRegisterd()) {
				
				// Only a status named exactly "Available" is swapped for the localized string; any
				// other name appears untranslated in brackets.
				String friendlyAvailabilityText = "[" + updatedExtension.getUserAvailabilityStatus().getName() + "]";
				if (friendlyAvailabilityText.equals("[Available]")) {
					// use localized version of this same value...
					friendlyAvailabilityText = "[" + Messages.LocalExtensionSingleCallBox_available + "]";				
				}
				box.setAvailabilityText(friendlyAvailabilityText);

				// update the extension availability status...
				switch (updatedExtension.getUserAvailabilityStatus().getType()) {

					// A type outside these three cases leaves the availability state unchanged
					// even though the text was updated.
					case AVAILABLE:
						box.setAvailabilityState(AvailabilityState.AVAILABLE);
						break;
					case UNAVAILABLE:
						box.setAvailabilityState(AvailabilityState.UNAVAILABLE);
						break;
					case OUT:
						box.setAvailabilityState(AvailabilityState.OUT);
						break;
				}
				
			} else {
				// otherwise show them as logged off...
				box.setAvailabilityText("[" + Messages.LocalExtensionMultiCallBox_logged_off_status + "]");
				// Unregistered extensions show LOGGED_OFF whatever their availability status is.
				box.setAvailabilityState(AvailabilityState.LOGGED_OFF);
			}

			if (threaded) {
				box.setRedraw(true);
			}

		}

	}
		
	/**
	 * With a call, the color comes from the top call's status, and a status outside the five cases
	 * keeps the current color. Without a call, RINGING and UNREGISTERD get their own colors and
	 * every other extension status gets the registered color.
	 */
	public final void updateLinkColor(Extension updatedExtension) {

		ExtensionRow box = (ExtensionRow) boxesByExtension.get(updatedExtension.getExtension());
		if (box != null) {

			Call currentCall = null;
			if (updatedExtension.getCallStack().isEmpty() == false) {
				currentCall = (Call) updatedExtension.getCallStack().firstElement();
			}

			if (currentCall != null) {
				switch (currentCall.getCallStatus()) {
				case LOCAL_LINKED:
					box.setLinkColor(profile.getLocalLinkedColor());
					break;
				case OUTSIDE_LINKED:
					box.setLinkColor(profile.getOutsideLinkedColor());
					break;
				case QUEUE_LINKED:
					box.setLinkColor(profile.getQueueLinkedColor());
					break;
				case RINGING:
					box.setLinkColor(profile.getRingingColor());
					break;
				case PENDING:
					box.setLinkColor(profile.getPendingColor());
					break;
				}
			} else {

				if (updatedExtension.getExtensionStatus() == ExtensionStatus.RINGING) {
					box.setLinkColor(profile.getRingingColor());
				} else if (updatedExtension.getExtensionStatus() == ExtensionStatus.UNREGISTERD) {
					// change the color to unregisterd...
					box.setLinkColor(profile.getUnregisteredColor());
				} else {
					box.setLinkColor(profile.getRegisteredColor());
				}
			}
		}

	}

	/**
	 * One flag drives both the do-not-disturb button and its indicator.
	 */
	public final void updateDoNotDisturb(Extension updatedExtension) {

		ExtensionRow box = (ExtensionRow) boxesByExtension.get(updatedExtension.getExtension());
		if (box != null) {

			box.setDoNotDisturb(updatedExtension.isDoNotDisturb());
			box.setDoNotDisturbIndicator(updatedExtension.isDoNotDisturb());

		}

	}
	
	public final void updateOriginating(Extension extension) {

		ExtensionRow box = (ExtensionRow) boxesByExtension.get(extension.getExtension());
		if (box != null) {

			// Compared with ==, so the row is marked only when the selected originating extension
			// is this same Extension object, not just one with the same number.
			box.setOriginatingExtension(extension.getProfile().getSelectedOriginatingExtension() == extension);

		}
		
	}
	
	public final void updateLabel(Extension updatedExtension) {

		ExtensionRow box = (ExtensionRow) boxesByExtension.get(updatedExtension.getExtension());
		if (box != null) {

			// Label takes the form Name<number>, e.g. "Reception<201>".
			box.setExtensionLabel(updatedExtension.getName() + "<" + updatedExtension.getExtension() + ">");
			
		}
		
	}
	
	public final void updateAgentLogin(Extension extension) {

		ExtensionRow box = (ExtensionRow) boxesByExtension.get(extension.getExtension());
		if (box != null) {

			box.setAgentLoggedIn(extension.isAgentLoggedIn());
			
		}
		
	}
	
	/**
	 * Sets only the recording indicator, from the top call, or false when the stack is empty.
	 */
	public final void updateRecording(Extension extension) {

		ExtensionRow box = (ExtensionRow) boxesByExtension.get(extension.getExtension());
		if (box != null) {

			boolean isRecording = false;
			if (extension.getCallStack().isEmpty() == false) {
				isRecording = ((Call) extension.getCallStack().get(0)).isRecording();
			}
			box.setRecording(isRecording);
			
		}
		
	}
	
	/**
	 * With an empty stack the caller id is left as it is, whereas updateCallState blanks it.
	 */
	public final void updateCallerId(Extension extension) {

		ExtensionRow box = (ExtensionRow) boxesByExtension.get(extension.getExtension());
		if (box != null) {

			if (extension.getCallStack().isEmpty() == false) {
				Call call = (Call) extension.getCallStack().get(0);
				box.setCallerId(Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
			}
			
		}
		
	}
	
	public final void updateMute(Extension extension) {

		ExtensionRow box = (ExtensionRow) boxesByExtension.get(extension.getExtension());
		if (box != null) {

			boolean isMuted = false;
			if (extension.getCallStack().isEmpty() == false) {
				isMuted = ((Call) extension.getCallStack().get(0)).isMuted();
			}
			box.setMuted(isMuted);
			
		}
		
	}
	
	public final void updateHold(Extension extension) {

		ExtensionRow box = (ExtensionRow) boxesByExtension.get(extension.getExtension());
		if (box != null) {

			// Depends only on the stack: enabled when a call exists that is not on hold, without
			// the profile and call-status checks that updateCallState and refreshAll apply.
			box.setHoldEnabled(!extension.getCallStack().isEmpty() && !((Call) extension.getCallStack().get(0)).isOnHold());
			
		}
		
	}
	
	/**
	 * For every row, re-applies the optional-button preferences and, from the extension's top
	 * call, the call-button states, then lays out once at the end. Caller id, timers, label and
	 * colors are left untouched.
	 */
	public final void refreshAll() {

		Enumeration keys = boxesByExtension.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			ExtensionRow box = (ExtensionRow) boxesByExtension.get(key);
			box.setRedraw(false);

			// turn on or off individual buttons according to preferences...
			box.setCellPhoneButtonEnabled(profile.isCellPhoneExtensionButtonEnabled());
			box.setVoiceMailButtonEnabled(profile.isVoiceMailExtensionButtonEnabled());
			box.setAgentButtonEnabled(profile.isAgentExtensionButtonEnabled());
			box.setDoNotDisturbButtonEnabled(profile.isDoNotDisturbExtensionButtonEnabled());

			// refresh with the call if there is one...
			Extension curentLocalExtension = profile.getLocalExtension(key);
			Call currentCall = null;
			// A key the profile no longer knows is treated as idle, so its call buttons are
			// disabled.
			if (curentLocalExtension != null && curentLocalExtension.getCallStack().isEmpty() == false) {
				currentCall = (Call) curentLocalExtension.getCallStack().get(0);
			}

			if (currentCall != null) {
				box.setHoldEnabled(profile.isHoldExtensionButtonEnabled() && (currentCall.getCallStatus() != CallStatus.PENDING) && (currentCall.isOnHold() == false));
				box.setParkEnabled(profile.isParkExtensionButtonEnabled() && (currentCall.getCallStatus() != CallStatus.PENDING));
				box.setRecordEnabled(profile.isRecordExtensionButtonEnabled() && (currentCall.getCallStatus() != CallStatus.RINGING) && 
						(currentCall.getCallStatus() != CallStatus.PENDING));
				box.setHangupEnabled(profile.isHangupExtensionButtonEnabled());
				box.setMuteEnabled((currentCall.isInConference() || currentCall.isSpy()) && profile.isMuteExtensionButtonEnabled());
				box.setRecording(currentCall.isRecording());
				box.setMuted(currentCall.isMuted());
			} else {

				box.setHoldEnabled(false);
				box.setParkEnabled(false);
				box.setRecordEnabled(false);
				box.setHangupEnabled(false);
				box.setMuteEnabled(false);

				box.setRecording(false);
				box.setMuted(false);

			}

			box.setRedraw(true);
		}

		layout();
	}

	/**
	 * Recolors rows from the extension status alone, not from the call status that updateLinkColor
	 * uses. Keys unknown to the profile, and statuses without a case here, keep their current
	 * color.
	 */
	public final void refreshColors() {

		Enumeration keys = boxesByExtension.keys();
		while (keys.hasMoreElements()) {

			String key = (String) keys.nextElement();
			ExtensionRow box = (ExtensionRow) boxesByExtension.get(key);

			Extension localExtension = profile.getLocalExtension(key);

			if (localExtension != null) {
				switch (localExtension.getExtensionStatus()) {
				case UNREGISTERD:
					box.setLinkColor(profile.getUnregisteredColor());
					break;

				case REGISTERD:
					box.setLinkColor(profile.getRegisteredColor());
					break;

				case RINGING:
					box.setLinkColor(profile.getRingingColor());
					break;

				case CALLPENDING:
					box.setLinkColor(profile.getPendingColor());
					break;

				case LOCAL_LINKED:
					box.setLinkColor(profile.getLocalLinkedColor());
					break;

				case OUTSIDE_LINKED:
					box.setLinkColor(profile.getOutsideLinkedColor());
					break;

				case QUEUE_LINKED:
					box.setLinkColor(profile.getQueueLinkedColor());
					break;

				}
			}

		}

	}

}
