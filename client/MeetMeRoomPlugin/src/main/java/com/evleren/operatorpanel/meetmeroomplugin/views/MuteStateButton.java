/*
 * Describes the mute button drawn in tree rows: shown only on user rows, its image shows whether
 * the user is muted, and its tooltip is fixed. The view argument is unused.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

final class MuteStateButton extends CustomTableButton {
	MuteStateButton(MeetMeRoomView view) {
	}

	public final boolean isVisible(Object element) {
		return element instanceof MeetMeUser;
	}

	public final Image getImage(Object element) {
		// Room rows get no image; other elements are cast to a user, and muted picks "muted",
		// otherwise "unmuted".
		if (element instanceof MeetMeRoom) {
			return null;
		}
		MeetMeUser user = (MeetMeUser) element;
		if (user.muted) {
			return ImageBank.getImage("muted");
		}
		return ImageBank.getImage("unmuted");
	}

	public final String getToolTip(Object element) {
		return Messages.MeetMeUserTable_mute_user_tooltip;
	}
}
