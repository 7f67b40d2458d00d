/*
 * Selection handler that only sends a request for a room's temporary options, keyed by room
 * number, through the view's profile; it changes nothing locally.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class TempRoomOptionsAdapter extends SelectionAdapter {
	
	private MeetMeRoomView view;
	private final MeetMeRoom room;
	
	TempRoomOptionsAdapter(MeetMeRoomView viewRef, MeetMeRoom roomRef) {
		super();
		view = viewRef;
		room = roomRef;
	}

	@Override
	public final void widgetSelected(SelectionEvent anonymousSelectionEvent) {
        // request the temporary options of this room
        view.profile.getTempMeetMeRoomOptionsRequest(room.getNumber());

	}

}
