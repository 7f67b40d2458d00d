/*
 * Describes the kick button drawn in tree rows: shown only on user rows, with the "kick" image and
 * the kick tooltip. The view argument is unused, and no click behaviour is defined here.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

final class KickUserButton extends CustomTableButton {
	KickUserButton(MeetMeRoomView view) {
		
	}

	public final boolean isVisible(Object element) {
		return element instanceof MeetMeUser;
	}

	public final Image getImage(Object element) {
		return ImageBank.getImage("kick");
	}

	public final String getToolTip(Object element) {
		return Messages.MeetMeUserTable_kick_user_tooltip;
	}
}
