/*
 * Applies one captured property-change event to the held-calls view when run, choosing the action
 * by property name; names not matched here are ignored.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile.ConnectionStatus;

import org.eclipse.jface.util.PropertyChangeEvent;

final class PropertyChangeHandler implements Runnable {
    private HeldCallsView view;

    private final PropertyChangeEvent event;

    PropertyChangeHandler(final HeldCallsView inView,
            final PropertyChangeEvent evt) {
        this.view = inView;
        this.event = evt;
    }

    public final void run() {
        // Only a change to DISCONNECTED clears the view; other connection-status values match no
        // later branch and do nothing.
        if (this.event.getProperty().equals("connectionStatusChange")
                && (ConnectionStatus) this.event.getNewValue() == ConnectionStatus.DISCONNECTED) {
            this.view.clear();
            this.view.table.refresh();
        } else if (this.event.getProperty().equals("heldCallAdded")) {
            this.view.addHeldCall((HeldCall) this.event.getNewValue());
        } else if (this.event.getProperty().equals("heldCallRemoved")) {
            // Removal is keyed by the event's old value, a String, not a HeldCall.
            this.view.removeHeldCall((String) this.event.getOldValue());
        } else if (this.event.getProperty().equals("noteUpdated")
                || this.event.getProperty().equals("callerIdUpdated")) {
            // The event source is the changed call, so only its row is redrawn.
            this.view.table.refreshItem((HeldCall) this.event.getSource());
        }
    }
}
