/*
 * Selection handler that sends one mute request per user currently in a room through the view's
 * profile, with no confirmation dialog.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;

import java.util.Enumeration;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class MuteAllUsersAdapter extends SelectionAdapter {

	private MeetMeRoomView view;
	private final MeetMeRoom room;
	
	MuteAllUsersAdapter(MeetMeRoomView viewRef, MeetMeRoom roomRef) {
		super();
		view = viewRef;
		room = roomRef;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent anonymousSelectionEvent) {
        Enumeration<MeetMeUser> userEnumeration = room.getUsers().elements();
        // Muted flags are not checked, so already muted users get a request too; an empty room
        // sends nothing.
        while (userEnumeration.hasMoreElements()) {
            MeetMeUser tmpUser = userEnumeration.nextElement();
            view.profile.muteMeetMeRoomUserAction(tmpUser.userNumber, tmpUser.room.getNumber(), tmpUser.room.getName());
        }

	}

}
