/*
 * Applies one model property-change event to the view, choosing the action by property name; any
 * other property name is ignored.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import org.eclipse.jface.util.PropertyChangeEvent;

final class ParkedCallPropertyChangeRunnable implements Runnable {
		private ParkedCallsView view;
		private final PropertyChangeEvent event;
		
		ParkedCallPropertyChangeRunnable(ParkedCallsView view, PropertyChangeEvent event)
		{
			this.view = view;
			this.event = event;
		}
		
		public void run() {
			if (event.getProperty().equals("connectionStatusChange")) {
				Profile.ConnectionStatus status = (Profile.ConnectionStatus)event.getNewValue();
				// Only a disconnect is acted on; timers are cancelled before the table is
				// refreshed, and other status changes do nothing.
				if (status == Profile.ConnectionStatus.DISCONNECTED) {
					view.cancelTimers();
					view.table.refresh();
				}
			}
			else if (event.getProperty().equals("parkedCallAdded"))
				view.parkedCallAdded((ParkedCall)event.getNewValue());
			else if (event.getProperty().equals("parkedCallRemoved")) {
				// A removal carries the lot number as its old value, while an addition carries the
				// ParkedCall itself as its new value.
				String lotNumber = (String)event.getOldValue();
				view.parkedCallRemoved(lotNumber);
			}
			else if (event.getProperty().equals("noteUpdated")) {
				// For note updates the changed call is the event source rather than a new value,
				// so only that row is refreshed.
				ParkedCall updatedCall = (ParkedCall)event.getSource();
				view.table.refreshItem(updatedCall);
			}
		}
	};
