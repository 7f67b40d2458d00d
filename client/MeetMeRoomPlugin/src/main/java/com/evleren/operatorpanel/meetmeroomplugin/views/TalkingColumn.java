/*
 * Image column for the room tree that shows an indicator beside conference users who are talking.
 * It reads the user's talking flag each time getImage is called.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;
import com.evleren.operatorpanel.customtable.columns.CustomTableImageColumn;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

/**
 * Marks the users who are talking with the unmuted image. Rooms and silent users show no image.
 */
final class TalkingColumn extends CustomTableImageColumn {
	TalkingColumn(MeetMeRoomView view, int width) {
		// The header text is empty, the flags go to CustomTableImageColumn unchanged, and the view
		// argument is not kept.
		super("", width, false, true, false);
	}

	public final Image getImage(Object element) {
		if (element instanceof MeetMeUser && ((MeetMeUser) element).talking) {
			return ImageBank.getImage("unmuted");
		}
		return null;
	}

}
