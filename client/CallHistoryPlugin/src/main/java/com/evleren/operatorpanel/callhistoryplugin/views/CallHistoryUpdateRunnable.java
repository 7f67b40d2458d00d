package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Runnable that refreshes the call history tables for a property change event.
 */
final class CallHistoryUpdateRunnable implements Runnable {
	private CallHistoryView panel;

	private final PropertyChangeEvent event;
	
	CallHistoryUpdateRunnable(CallHistoryView panel, PropertyChangeEvent event) {
		this.panel = panel;
		this.event = event;
	}
	
	public final void run() {
		// Property names not listed here are ignored. The new value is cast to
		// Profile.ConnectionStatus, so it must be one. Statuses other than connected and
		// disconnected cause no refresh.
		if (event.getProperty().equals("connectionStatusChange")) {
			// On disconnect or connect refresh all tables
			if (((Profile.ConnectionStatus)event.getNewValue() == Profile.ConnectionStatus.DISCONNECTED) ||
					((Profile.ConnectionStatus)event.getNewValue() == Profile.ConnectionStatus.CONNECTED)) {
				panel.incomingTable.refresh();
				panel.outgoingTable.refresh();
				panel.missedTable.refresh();
				panel.allTable.refresh();
			}
		}
		else if (event.getProperty().equals("incomingCallHistoryUpdated")) {
			// On incoming call history update refresh incoming calls and all calls tables
			panel.incomingTable.refresh();
			// The all table shows every call type, so each type's update refreshes it as well.
			panel.allTable.refresh();
		}
		else if (event.getProperty().equals("outgoingCallHistoryUpdated")) {
			// On outgoing update refresh outgoing calls and all calls tables
			panel.outgoingTable.refresh();
			panel.allTable.refresh();
		}
		else if (event.getProperty().equals("missedCallHistoryUpdated")) {
			// On missed calls update refresh missed calls and all calls tables
			panel.missedTable.refresh();
			panel.allTable.refresh();
		}
	}
}
