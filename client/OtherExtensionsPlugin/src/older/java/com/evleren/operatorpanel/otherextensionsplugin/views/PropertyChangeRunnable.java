/*
 * Applies one property change to an ExtensionBoxController by choosing that controller's update
 * methods from the event's property name. Events that can change the text shown in a grid cell
 * then call grid.measureCells(true). In the shown ExtensionGrid code, that call returns at once
 * when the column width is fixed, and otherwise rebuilds the grid only if the measured cell size
 * changed. Events are dropped while the owner is not active, and property names not listed here
 * are ignored.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;

import java.util.Vector;

import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Applies a property change event to the extension box controller.
 * 
 */
final class PropertyChangeRunnable implements Runnable {
	/**
	 * The property change event
	 */
	private final PropertyChangeEvent event;

	/**
	 * the extension control box controller
	 */
	private ExtensionBoxController owner;

	
	PropertyChangeRunnable(ExtensionBoxController owner,PropertyChangeEvent event) {
		this.owner = owner;
		this.event = event;
	}

	public final void run() {
		if ( owner.active) {
			if (this.event.getProperty().equals("callAdded")) {
				// For callAdded the new value is the Call, while for callRemoved the old value is
				// the call's String id.
				owner.addCall((Call) this.event.getNewValue(), true, true);
				owner.refreshStatus(true);
				// A longer caller ID can widen the widest cell, which is why the grid is
				// remeasured after a call is added.
				owner.grid.measureCells(true);
			} else if (this.event.getProperty().equals("callRemoved")) {
				owner.removeCall((String) this.event.getOldValue(), true);
				owner.refreshStatus(true);
				owner.grid.measureCells(true);
			} else if (this.event.getProperty().equals("nameChanged")) {
				owner.refreshExtension(true);
				owner.grid.measureCells(true);
			} else if (this.event.getProperty().equals("extensionStatusUpdated")) {
				owner.refreshStatus(true);
				owner.updateAvailability(false, true);
				owner.grid.measureCells(true);
			} else if (this.event.getProperty().equals("doNotDisturbUpdated")) {
				owner.updateDoNotDisturb();
			} else if (this.event.getProperty().equals("userAvailabilityStatusUpdated")
					|| this.event.getProperty().equals("noteUpdated") || this.event.getProperty().equals("returnTimeUpdated")) {
				owner.updateAvailability(true, true);
				owner.grid.measureCells(true);
			} else if (this.event.getProperty().equals("jabberUserListUpdated")) {
				owner.updateJabberUsers(true);
			} else if (this.event.getProperty().equals("extensionUpdated")) {
				owner.refreshExtension(true);
				owner.grid.measureCells(true);
			} else if (this.event.getProperty().equals("callIdChanged")) {
				// The old value holds the previous call id and the new value holds the replacement
				// id.
				owner.changeCallId((String) this.event.getOldValue(), (String) this.event
						.getNewValue());
			} else if (this.event.getProperty().equals("openChatList")) {
				owner.updateOpenChats((Vector) this.event.getNewValue());
			} else if (this.event.getProperty().equals("recordingStatusUpdated")) {
				// Recording and caller ID updates take the Call from the event's source, not from
				// its values.
				owner.updateRecordingStatus((Call) this.event.getSource(), true);
			} else if (this.event.getProperty().equals("agentStatusUpdated")) {
				owner.updateAgentStatus(true);
			} else if (this.event.getProperty().equals("callerIdUpdated")) {
				owner.updateCallerId((Call) this.event.getSource(), true);
			} else if (this.event.getProperty().equals(
					"userAvailabilityStatusNameUpdated")) {
				owner.updateAvailability(false, true);
				owner.grid.measureCells(true);
			} else if (this.event.getProperty().equals(
					"userAvailabilityStatusTypeUpdated")) {
				owner.updateAvailability(false, true);
				owner.grid.measureCells(true);
			}
		}
	}
}
