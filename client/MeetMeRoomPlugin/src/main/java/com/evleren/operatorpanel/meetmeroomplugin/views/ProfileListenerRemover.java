/*
 * Detaches the add-room window from its profile's modification listeners once the widget this
 * listener is attached to is disposed. The profile then no longer calls back into a closed window.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class ProfileListenerRemover
implements DisposeListener {
    private final Profile profile;
    private final AddNewMeetMeRoomWindow listener;
    
    ProfileListenerRemover(AddNewMeetMeRoomWindow view, Profile profile, AddNewMeetMeRoomWindow listener) {
        this.profile = profile;
        this.listener = listener;
    }
    
    public final void widgetDisposed(DisposeEvent evt) {
        profile.removeProfileModificationListener(listener);
    }
}
