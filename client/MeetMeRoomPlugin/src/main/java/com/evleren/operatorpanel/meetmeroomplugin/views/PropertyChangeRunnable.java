/*
 * Runnable that calls the owning add-room window's resetCreateButton when the wrapped event names
 * the reenableCreateMeetMeRoomButton property; any other property is ignored.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import org.eclipse.jface.util.PropertyChangeEvent;

final class PropertyChangeRunnable implements Runnable {
    
    private AddNewMeetMeRoomWindow owner;
    private final PropertyChangeEvent event;

    PropertyChangeRunnable(AddNewMeetMeRoomWindow ownerRef, PropertyChangeEvent eventRef) {
        super();
        owner = ownerRef;
        event = eventRef;
    }
    
    public final void run() {
        if (event.getProperty().equals("reenableCreateMeetMeRoomButton")) {
            owner.resetCreateButton();
        }
    }

}
