/*
 * Sends a temporary room's edited options when the save button is pressed. It builds one socket
 * message naming the room number, the private flag and each option checkbox's state, passes it to
 * the room's profile and closes the dialog.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessage;

import java.util.Hashtable;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

final class RoomOptionsSaveListener implements SelectionListener {
	private RoomOptionsWindow dialog;
	private final MeetMeRoom room;
	private final Hashtable optionButtons;

	RoomOptionsSaveListener(RoomOptionsWindow dialog, MeetMeRoom room,
			Hashtable optionButtons) {
		this.dialog = dialog;
		this.room = room;
		this.optionButtons = optionButtons;
	}

	public final void widgetSelected(SelectionEvent event) {
		SocketMessage msg = new SocketMessage("updateTempMeetMeRoomOptionsAction");

		msg.addParam("roomNumber", this.room.getNumber());
		// Boolean states are sent as the strings "true" or "false".
		msg.addParam("privateMode", String.valueOf(this.dialog.privateButton.getSelection()));
		// One parameter is added for each name in the dialog's paramNames, in array order, and
		// each name must map to a Button in the table or the cast and getSelection fail.
		for (int i = 0; i < this.dialog.paramNames.length; i++) {
			msg.addParam(this.dialog.paramNames[i],
					String.valueOf(((Button) this.optionButtons.get(this.dialog.paramNames[i])).getSelection()));
		}
		this.room.getProfile().updateTempMeetMeRoomOptionsAction(msg);
		this.dialog.close();
	}

	public final void widgetDefaultSelected(SelectionEvent event) {
	}
}
