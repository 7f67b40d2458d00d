package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;
import com.evleren.operatorpanel.adminplugin.model.MeetMeRoom;

import org.eclipse.jface.dialogs.MessageDialog;

final class ConfirmRemoveRoomTask implements Runnable {
	private SyncRemoveRoomListener owner;
	private final MeetMeRoom item;
	ConfirmRemoveRoomTask(SyncRemoveRoomListener owner, final MeetMeRoom item) {
		this.item = item;
		this.owner = owner;
	}
    public final void run() {
		// There are two prompts. Cancelling the first aborts. Answering no to the second still
		// removes the room but keeps its users.
		if (MessageDialog.openConfirm(owner.view.view.getViewSite().getWorkbenchWindow().getShell(), Messages.AdminNavigatorView_remove_conference_room_title, Messages.AdminNavigatorView_remove_conference_room_body)) {
			boolean removeAll = MessageDialog.openQuestion(owner.view.view.getViewSite().getWorkbenchWindow().getShell(), Messages.AdminNavigatorView_remove_all_conference_room_users_title, Messages.AdminNavigatorView_remove_all_conference_room_users_body);
			// removeAll carries the second answer. The room is found by tenant, group and room
			// name.
			AdminManager.removeConferenceRoom(item.getPermissionGroup().getTenant().getName(), item.getPermissionGroup().getName(), item.getName(), removeAll);
		}
    }
}
