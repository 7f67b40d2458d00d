/*
 * Selection handler that flips one user's mute state by sending either an unmute or a mute request
 * through the view's profile.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class MuteToggleAdapter extends SelectionAdapter {
	
	private MeetMeRoomView view;
	private final MeetMeUser user;
	
	MuteToggleAdapter(MeetMeRoomView viewRef, MeetMeUser userRef) {
		super();
		view = viewRef;
		user = userRef;
	}

	@Override
	public final void widgetSelected(SelectionEvent anonymousSelectionEvent) {
        // The muted flag is read at click time, so the request is chosen from the user's current
        // state.
        if (user.muted) {
            view.profile.unmuteMeetMeRoomUserAction(user.userNumber, user.room.getNumber(), user.room.getName());
        } else {
            view.profile.muteMeetMeRoomUserAction(user.userNumber, user.room.getNumber(), user.room.getName());
        }
	}

}
