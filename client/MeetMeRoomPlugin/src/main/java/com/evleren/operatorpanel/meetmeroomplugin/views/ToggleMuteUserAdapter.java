/*
 * Handles clicks on a user row's mute button: a button 1 click on a user row asks the profile to
 * flip that user's mute state. Room rows and other buttons are ignored.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class ToggleMuteUserAdapter extends CustomTableSelectionAdapter {
	private MeetMeRoomView view;

	ToggleMuteUserAdapter(MeetMeRoomView view) {
		this.view = view;
	}

	public final void clicked(Object element, int buttonNumber) {
		if ((buttonNumber == 1) && (element instanceof MeetMeUser)) {
			MeetMeUser user = (MeetMeUser) element;
			// The request sent is chosen from the user's muted flag as it is now, and it carries
			// the user number plus the room's number and name.
			if (user.muted) {
				this.view.profile.unmuteMeetMeRoomUserAction(
						user.userNumber,
						user.room.getNumber(),
						user.room.getName());
			} else {
				this.view.profile.muteMeetMeRoomUserAction(
						user.userNumber,
						user.room.getNumber(),
						user.room.getName());
			}
		}
	}
}
