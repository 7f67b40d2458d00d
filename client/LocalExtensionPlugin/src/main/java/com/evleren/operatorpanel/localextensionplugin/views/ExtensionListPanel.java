package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call.CallStatus;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Panel that holds one box for each local extension
 * together with the calls on it.
 */
public final class ExtensionListPanel extends Composite {
	/** Reference to the profile which contains the configuration. */
	private Profile profile = null;
	/** A hashtable containing references to the extension call boxes. */
	private Hashtable extensionBoxes = null;
	/** A hashtable containing references to the call timer for a given extension & call combination. */
	Hashtable callEntries = null;
	
	/**
	 * Creates a new extension list panel.
	 * @param parent The parent panel to attach to.
	 * @param style Not used; the panel is always created with SWT.NONE.
	 * @param profile The profile to reference.
	 */
	public ExtensionListPanel(Composite parent, int style, Profile profile) {
		super(parent, SWT.NONE);
		this.profile = profile;
		
		// Keyed by extension number. Each value is the AgentPanel box for that extension.
		this.extensionBoxes = new Hashtable();
		// Keyed by extension number. Each value is a Hashtable mapping call id to the CallTimer
		// for that call's row.
		this.callEntries = new Hashtable();
		this.setLayout(new GridLayout());
		this.addDisposeListener(new PanelDisposeListener(this));
	}
	
	/**
	 * Clears all the extensions off of this panel.
	 */
	public final void clear() {
		// First stop all call timers.
		Enumeration timers = callEntries.elements();
		// Timers are stopped before the boxes they write to are disposed.
		while (timers.hasMoreElements()) {
			Hashtable ht = (Hashtable) timers.nextElement();
			Enumeration callTimer = ht.elements();
			while (callTimer.hasMoreElements()) {
				((CallTimer) callTimer.nextElement()).stop();
			}
		}

		// Now delete all the extensions.
		Enumeration boxes = extensionBoxes.elements();
		while (boxes.hasMoreElements()) {
			AgentPanel elem = (AgentPanel) boxes.nextElement();
			elem.dispose();
		}
		// Fresh tables replace the old ones, whose entries point at disposed boxes and stopped
		// timers.
		extensionBoxes = new Hashtable();
		callEntries = new Hashtable();
	}
	
	/**
	 * Adds an extension to this panel.
	 * @param exten The extension to add to this panel.
	 */
	public final void addExtension(Extension exten) {
		// Make sure we do not allready contain this extension.
		if (!extensionBoxes.containsKey(exten.getExtension())) {
			// Create the layout for this box.
			GridData boxG = new GridData();
			boxG.grabExcessHorizontalSpace = true;
			boxG.horizontalAlignment = GridData.FILL;

			// Create the actual box and set the layout data.
			AgentPanel aBox = new AgentPanel(this, SWT.BORDER);
			aBox.setLayoutData(boxG);
			
			// Save a reference to this box.
			extensionBoxes.put(exten.getExtension(), aBox);
			
			// Turn off redrawing of this panel when initializing.
			aBox.setRedraw(false);
			
			// Update the box uppon creation.
			updateExtensionColor(exten);
			// Each update method finds the box through extensionBoxes and does nothing when it is
			// absent, so the box must be registered before these calls. The status update passes
			// false because redraw is already off.
			updateDoNotDisturb(exten);
			updateOriginatingSelection(exten);
			updateExtensionStatus(exten, false);
			updateLabel(exten);
			updateAgentLogin(exten);
			
			// Enable/disable the elements based on the configuration.
			aBox.setCellPhoneShown(profile.isCellPhoneExtensionButtonEnabled());
			aBox.setVoiceMailShown(profile.isVoiceMailExtensionButtonEnabled());
			aBox.setAgentShown(profile.isAgentExtensionButtonEnabled());
			aBox.setDoNotDisturbShown(profile.isDoNotDisturbExtensionButtonEnabled());
			aBox.setFirstRowButtonEnabled(profile.isHoldExtensionButtonEnabled());
			aBox.setSecondRowButtonEnabled(profile.isParkExtensionButtonEnabled());
			aBox.setThirdRowButtonEnabled(profile.isRecordExtensionButtonEnabled());
			aBox.setFourthRowButtonEnabled(profile.isHangupExtensionButtonEnabled());
			aBox.setFifthRowButtonEnabled(profile.isMuteExtensionButtonEnabled());
			
			// Now we create a call entry for the call objects
			// to be placed in.
			if (!callEntries.containsKey(exten.getExtension())) {
				// The call map must exist before addCall below, since addCall only stores a timer
				// when this map is present.
				callEntries.put(exten.getExtension(), new Hashtable());
			}
			
			// Add any existing calls on this extension into
			// the new panel.
			Enumeration calls = exten.getCallStack().elements();
			// addCall finds the box by the call's own extension number, so calls whose extension
			// differs from this one get no row here.
			while (calls.hasMoreElements()) {
				Call call = (Call) calls.nextElement();
				addCall(call);
			}
			
			// Add the listeners to to this box.
			aBox.addButtonListener(new AgentPanelButtonListener(this, exten));
			// Listeners are attached only after the rows exist, so no event arrives while the box
			// is half built.
			aBox.addMouseListener(new BoxMouseListener(this, exten));
			aBox.addDropListener(new TransferDropHandler(this, exten));
			aBox.setDragListener(new BoxDragListener(this, exten));
			
			// Resize elements.
			this.layout();
			// Turn redraw back on for this panel.
			aBox.setRedraw(true);
		}

	}
	
	/**
	 * Removes an extension with the given name from this panel.
	 * @param exten The number of the extension to remove.
	 */
	public final void removeExtension(String exten) {
	//	Remove the extension.
		AgentPanel toRemove = (AgentPanel) extensionBoxes.get(exten);
		
		// With no box, the call timers for this extension are left untouched.
		if (toRemove != null) {
			Hashtable ht = (Hashtable) callEntries.get(exten);
			if (ht != null) {
				Enumeration calls = ht.elements();
				
				while (calls.hasMoreElements()) {
					CallTimer callTimer = (CallTimer) calls.nextElement();
					callTimer.stop();
				}
				
				callEntries.remove(exten);
			}
			
			// Remove the elements
			toRemove.dispose();
			// Re-layout so the remaining boxes take up the freed space.
			this.layout();
			
			// Forget about this element.
			extensionBoxes.remove(exten);
		}
	}
	
	/**
	 * Renames an extension.
	 * @param oldName The old name for this extension.
	 * @param newName The new name for this extension.
	 */
	public final void renameExtension(String oldName, String newName) {
		// Rename it in the extension map.
		AgentPanel ext = (AgentPanel) extensionBoxes.get(oldName);
		if (ext != null) {
			// Add an element with the new name, remove the old from the hashtable.
			extensionBoxes.put(newName, ext);
			extensionBoxes.remove(oldName);
		}
		
		// Rename it in the call map.
		Hashtable ht = (Hashtable) callEntries.get(oldName);
		// The call map is moved even when no box exists under the old name.
		if (ht != null) {
			// Add a map with the new name, remove the old.
			callEntries.put(newName, ht);
			callEntries.remove(oldName);
		}
	}
	
	/**
	 * Adds a call to this panel.
	 * @param call The call to add to this panel.
	 */
	public final void addCall(Call call) {
		// Add a new line to the call box with the correct color and information.
		AgentPanel ta = (AgentPanel) extensionBoxes.get(call.getExtension().getExtension());
		if (ta != null) {
						
			// Determine the color of this call.
			Color color = null;
			// Statuses without a case leave the color null when it is passed to addRow.
			switch(call.getCallStatus()) {
			case RINGING:
				color = profile.getRingingColor();
				break;
			case OUTSIDE_LINKED:
				color = profile.getOutsideLinkedColor();
				break;
			case LOCAL_LINKED:
				color = profile.getLocalLinkedColor();
				break;
			case PENDING:
				color = profile.getPendingColor();
				break;
			case QUEUE_LINKED:
				color = profile.getQueueLinkedColor();
				break;
			default:
				break;
			}
			
			// Add a row for this call.
			ta.addRow(
				call.getId(), 
				color, 
				Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()), 
				"00:00:00", 
				call.isRecording(), 
				call.isMuted(), 
				(call.getCallStatus() != CallStatus.PENDING && !call.isOnHold()), 
				call.getCallStatus() != CallStatus.PENDING, 
				call.getCallStatus() != CallStatus.RINGING && call.getCallStatus() != CallStatus.PENDING, 
				true, 
				call.isInConference() || call.isSpy());
			
			// Add the time to the call map.
			Hashtable ht = (Hashtable) callEntries.get(call.getExtension().getExtension());
			if (ht != null) {
				// The timer counts from the call's linked time. It is keyed by call id so
				// removeCall and renameCall can find it.
				ht.put(call.getId(), new CallTimer(this, call.getId(), ta, call.getLinkedTime()));
			}
		}
	}
	
	/**
	 * Removes a call from this panel.
	 * @param call The call to remove.
	 */
	public final void removeCall(Call call) {
		AgentPanel ta = (AgentPanel) extensionBoxes.get(call.getExtension().getExtension());
		if (ta != null) {
			
			// Stop the timer for this panel.
			Hashtable ht = (Hashtable) callEntries.get(call.getExtension().getExtension());
			if (ht != null) {
				// A timer is stopped before it is dropped from the map, so it no longer writes to
				// the row.
				CallTimer timer = (CallTimer) ht.get(call.getId());
				if (timer != null) {
					timer.stop();
					ht.remove(call.getId());
				}
			}

			// The row is removed even when no timer was found.
			ta.removeRow(call.getId());
		}
	}

	/**
	 * Renames a call on an extension.
	 * @param exten The extension holding the call.
	 * @param oldId The old id of the call.
	 * @param newId The new id of the call.
	 */
	public final void renameCall(String exten, String oldId, String newId) {
		AgentPanel toCall = (AgentPanel) extensionBoxes.get(exten);
		if (toCall != null) {
			Hashtable ht = (Hashtable) callEntries.get(exten);
			if (ht != null) {
				CallTimer timer = (CallTimer) ht.get(oldId);
				if (timer != null) {
					// The timer moves to the new id and shows the new label. The row is renamed
					// even when no timer exists, but only if the call map exists.
					ht.put(newId, timer);
					ht.remove(oldId);
					timer.setLabel(newId);
				}
				
				// Rename it on the call box itself.
				toCall.setRowName(oldId, newId);
			}
		}
	}
	
	/**
	 * Updates the status label on the box.
	 * @param exten The extensiong that needs the update.
	 * @param redraw True if redraw should be done, false otherwise.
	 */
	public final void updateExtensionStatus(
			Extension exten, boolean redraw) {
		// Stops redrawing and changes the label if there is a match.
		AgentPanel handler = (AgentPanel) extensionBoxes.get(exten.getExtension());
		if (handler != null) {
			// Callers that already turned redraw off, such as addExtension, pass false so redraw
			// is not switched back on midway.
			if (redraw) {
				handler.setRedraw(false);
			}
			
			// Update note mode based on the note and return times.
			handler.setNoteMode(exten.getNote().equals("") && exten.getReturnTime() == 0 ? false : true);
			
			// Only registered extensions show an availability status. Any other extension always
			// shows as logged off.
			if (exten.isRegisterd()) {
				String avail = exten.getUserAvailabilityStatus().getName();
				// Only the name "Available" is replaced by the localized text. Other status names
				// are shown as they are.
				if (avail.equals("Available")) {
					avail = Messages.LocalExtensionSingleCallBox_available; 
				}
				
				// Update the information of this status.
				handler.setSecondaryText("[" + avail + "]");
				
				// Update the status of this agent panel.
				switch(exten.getUserAvailabilityStatus().getType()) {
					case AVAILABLE:
						handler.setAgentState(AgentState.AVAILABLE);
						break;
					case OUT:
						handler.setAgentState(AgentState.OUT);
						break;
					case UNAVAILABLE:
						handler.setAgentState(AgentState.UNAVAILABLE);
						break;
					// Other status types leave the previous agent state in place.
					default:
						break;
				}	
			}
			else {
				handler.setSecondaryText("[" + Messages.LocalExtensionMultiCallBox_logged_off_status + "]");
				handler.setAgentState(AgentState.LOGGED_OFF);
			}
			
			if (redraw) {
				handler.setRedraw(true);
			}
		}

	}
	
	/**
	 * Updates the color of the extension.
	 * @param exten The extension to update the color for.
	 */
	public final void updateExtensionColor(
			Extension exten) {
		// Changes a color.
		AgentPanel bHand = (AgentPanel) extensionBoxes.get(exten.getExtension());
		if (bHand != null) {
			// This mapping must stay the same as the header colors in refreshColors. Statuses
			// without a case keep the current header color.
			switch (exten.getExtensionStatus()) {
			case UNREGISTERD:
				// Set the color to unregistered color.
				bHand.setHeaderColor(profile.getUnregisteredColor());
				break;
			case REGISTERD:
				// Set the background color to registered.
				bHand.setHeaderColor(profile.getRegisteredColor());
				break;
			case CALLPENDING:
				// Set the background color to pending.
				bHand.setHeaderColor(profile.getPendingColor());
				break;
			case LOCAL_LINKED:
				// Set the background color to local linked.
				bHand.setHeaderColor(profile.getLocalLinkedColor());
				break;
			case QUEUE_LINKED:
				// Set the background color to queue linked.
				bHand.setHeaderColor(profile.getQueueLinkedColor());
				break;
			case OUTSIDE_LINKED:
				// Set the background color to outside linked.
				bHand.setHeaderColor(profile.getOutsideLinkedColor());
				break;
			case RINGING:
				// Set the background color to ringing.
				bHand.setHeaderColor(profile.getRingingColor());
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Updates the do not disturb state for the extension.
	 * @param exten The extension to update the alert for.
	 */
	public final void updateDoNotDisturb(Extension exten) {
		AgentPanel bHand = (AgentPanel) extensionBoxes.get(exten.getExtension());
		if (bHand != null) {
			// Do not disturb drives both the alert display and the button state.
			bHand.setAlert(exten.isDoNotDisturb());
			bHand.setDoNotDisturbOn(exten.isDoNotDisturb());
		}
	}
	
	/**
	 * Updates whether this extension is being used for
	 * originating calls.
	 * @param exten The extension to update the select state for.
	 */
	public final void updateOriginatingSelection(Extension exten) {
		AgentPanel panel = (AgentPanel) extensionBoxes.get(exten.getExtension());
		if (panel != null) {
			// This compares identity, so an equal but distinct Extension object does not count as
			// selected.
			panel.setSelected(exten.getProfile().getSelectedOriginatingExtension() == exten);
		}
	}
	
	/**
	 * Updates the label for the extension.
	 * @param exten The extension to update.
	 */
	public final void updateLabel(Extension exten) {
		AgentPanel bHand = (AgentPanel) extensionBoxes.get(exten.getExtension());
		if (bHand != null) {
			// For example, name "Front" and extension "100" give "Front<100>", with no space,
			// unlike the drag image.
			bHand.setPrimaryText(exten.getName() + "<" + exten.getExtension() + ">"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/**
	 * Updates the agent on/off flag.
	 * @param exten The extension to update.
	 */
	public final void updateAgentLogin(Extension exten) {
		// Update the agent flag.
		AgentPanel handle = (AgentPanel) extensionBoxes.get(exten.getExtension());
		if (handle != null) {
			handle.setAgentOn(exten.isAgentLoggedIn());
		}
	}
	
	/**
	 * Updates the record icon.
	 * @param call The call to update the record icon on.
	 */
	public final void updateRecording(Call call) {
		AgentPanel bHand = (AgentPanel) extensionBoxes.get(call.getExtension().getExtension());
		
		if (bHand != null) {
			bHand.setRowThirdButtonAlternate(call.getId(), call.isRecording());
		}
	}
	
	/**
	 * Updates the caller id.
	 * @param call The call to update the caller id for.
	 */
	public final void updateCallerId(Call call) {
		AgentPanel bHand = (AgentPanel) extensionBoxes.get(call.getExtension().getExtension());
		if (bHand != null) {
			// Update the call box if we have one.
			bHand.setRowPrimaryText(call.getId(), Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()));
		}
	}
	
	/**
	 * Updates the mute flag for this call.
	 * @param call The call to update.
	 */
	public final void updateMute(Call call) {
		AgentPanel bHand = (AgentPanel) extensionBoxes.get(call.getExtension().getExtension());
		
		if (bHand != null) {
			// Should we be drawing the mute icon?
			bHand.setRowFifthButtonAlternate(call.getId(), call.isMuted());
		}
	}
	
	/**
	 * Updates the first row button for this call.
	 * @param call The call to update.
	 */
	public final void updateConnected(Call call) {
		AgentPanel bHand = (AgentPanel) extensionBoxes.get(call.getExtension().getExtension());
		
		if (bHand != null) {
			// This uses the same rule as the first-button argument in addCall: hidden for pending
			// calls and calls on hold.
			bHand.setRowFirstButtonVisible(call.getId(), (call.getCallStatus() != CallStatus.PENDING && !call.isOnHold()));
		}
	}
	
	/**
	 * Refreshes the buttons on this extension box based
	 * on the profile settings.
	 */
	public final void refreshButtons() {
		// These settings mirror the ones addExtension applies, so keep both in step.
		Enumeration boxes = extensionBoxes.elements();
		while(boxes.hasMoreElements()) {
			AgentPanel toConfig = (AgentPanel) boxes.nextElement();
			
			// Force redraw off.
			toConfig.setRedraw(false);
			// Now process all the button options.
			toConfig.setCellPhoneShown(profile.isCellPhoneExtensionButtonEnabled());
			toConfig.setVoiceMailShown(profile.isVoiceMailExtensionButtonEnabled());
			toConfig.setAgentShown(profile.isAgentExtensionButtonEnabled());
			toConfig.setDoNotDisturbShown(profile.isDoNotDisturbExtensionButtonEnabled());
			toConfig.setFirstRowButtonEnabled(profile.isHoldExtensionButtonEnabled());
			toConfig.setSecondRowButtonEnabled(profile.isParkExtensionButtonEnabled());
			toConfig.setThirdRowButtonEnabled(profile.isRecordExtensionButtonEnabled());
			toConfig.setFourthRowButtonEnabled(profile.isHangupExtensionButtonEnabled());
			toConfig.setFifthRowButtonEnabled(profile.isMuteExtensionButtonEnabled());
			
			// Force redraw on.
			toConfig.setRedraw(true);
		}

		// Re-layout once after all boxes change, since shown or hidden buttons change box sizes.
		this.layout();			
	}
	
	/**
	 * Refreshes the colors based on the profile settings.
	 */
	public final void refreshColors() {
		// Keys are walked because the header color needs the Extension from the profile. Boxes
		// whose extension the profile no longer has are skipped.
		Enumeration extensionNumbers = extensionBoxes.keys();
		while (extensionNumbers.hasMoreElements()) {
			String exten = (String) extensionNumbers.nextElement();
			AgentPanel agent = (AgentPanel) extensionBoxes.get(exten);
			Extension realExten = profile.getLocalExtension(exten);
			if (realExten != null) {
				// Process all of the extension colors.
				switch (realExten.getExtensionStatus()) {
				case UNREGISTERD:
					// Set the color to unregistered color.
					agent.setHeaderColor(profile.getUnregisteredColor());
					break;
				case REGISTERD:
					// Set the background color to registered.
					agent.setHeaderColor(profile.getRegisteredColor());
					break;
				case CALLPENDING:
					// Set the background color to pending.
					agent.setHeaderColor(profile.getPendingColor());
					break;
				case LOCAL_LINKED:
					// Set the background color to local linked.
					agent.setHeaderColor(profile.getLocalLinkedColor());
					break;
				case QUEUE_LINKED:
					// Set the background color to queue linked.
					agent.setHeaderColor(profile.getQueueLinkedColor());
					break;
				case OUTSIDE_LINKED:
					// Set the background color to outside linked.
					agent.setHeaderColor(profile.getOutsideLinkedColor());
					break;
				case RINGING:
					// Set the background color to ringing.
					agent.setHeaderColor(profile.getRingingColor());
					break;
				default:
					break;
				}

				// Now process all the colors for the given calls.
				Enumeration calls = realExten.getCallStack().elements();
				while (calls.hasMoreElements()) {
					Call c = (Call) calls.nextElement();
					
					// The call row colors follow the same mapping as in addCall.
					switch(c.getCallStatus()) {
					// Set the call to it's correct color.
					case RINGING:
						agent.setRowColor(c.getId(), profile.getRingingColor());
						break;
					case OUTSIDE_LINKED:
						agent.setRowColor(c.getId(), profile.getOutsideLinkedColor());
						break;
					case LOCAL_LINKED:
						agent.setRowColor(c.getId(), profile.getLocalLinkedColor());
						break;
					case PENDING:
						agent.setRowColor(c.getId(), profile.getPendingColor());
						break;
					case QUEUE_LINKED:
						agent.setRowColor(c.getId(), profile.getQueueLinkedColor());
						break;
					default:
						break;
					}
				}
			}
		}
	}
}
