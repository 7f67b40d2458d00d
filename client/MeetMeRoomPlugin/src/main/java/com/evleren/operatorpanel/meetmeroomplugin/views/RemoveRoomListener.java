/*
 * Removes a temporary conference room after asking the user twice. The first dialog confirms
 * removal; cancelling it sends nothing.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.meetmeroomplugin.Activator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RemoveRoomListener extends SelectionAdapter {
	private MeetMeRoomView view;
	private final MeetMeRoom room;

	RemoveRoomListener(MeetMeRoomView view, MeetMeRoom room) {
		this.view = view;
		this.room = room;
	}

	public final void widgetSelected(SelectionEvent e) {
		if (MessageDialog.openConfirm(Activator.getDefault().getWorkbench()
				.getActiveWorkbenchWindow().getShell(),
				Messages.MeetMeRoomRow_remove_room_title,
				Messages.MeetMeRoomRow_remove_room_body)) {
			// Only reached after confirmation. The yes or no answer to the second question decides
			// whether the room's users are removed as well, and the room is identified by its
			// name.
			boolean removeUsers = MessageDialog.openQuestion(
					Activator.getDefault().getWorkbench()
							.getActiveWorkbenchWindow().getShell(),
					Messages.MeetMeRoomRow_remove_users_title,
					Messages.MeetMeRoomRow_remove_users_body);

			this.view.profile.removeTempMeetMeRoomActionCore(
					this.room.getName(),
					removeUsers);
		}
	}
}
