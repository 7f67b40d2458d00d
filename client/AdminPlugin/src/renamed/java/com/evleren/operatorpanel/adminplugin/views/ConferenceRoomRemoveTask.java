/*
 * Asks the user to confirm removing a conference room, then whether its users should go too, and
 * passes the room's path and that answer to LocationService.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.ConferenceRoomNode;
import com.evleren.operatorpanel.adminplugin.model.LocationService;

import org.eclipse.jface.dialogs.MessageDialog;

final class ConferenceRoomRemoveTask implements Runnable {

	private final ConferenceRoomNode item;
	private ConferenceRoomRemoveListener owner = null;
	ConferenceRoomRemoveTask(ConferenceRoomRemoveListener conferenceRoomRemoveListener, ConferenceRoomNode conferenceRoomGroup) {
		owner = conferenceRoomRemoveListener;
		item = conferenceRoomGroup;
	}

	public final void run() {
		// Declining here ends the task with no second dialog and no server call.
		if (MessageDialog.openConfirm(owner.owner.view.getViewSite().getWorkbenchWindow().getShell(), 
				Messages.AdminNavigatorView_remove_conference_room_title, 
				Messages.AdminNavigatorView_remove_conference_room_body)) {

			// ask whether the room's users should be removed as well
			boolean askToRemove = MessageDialog.openQuestion(owner.owner.view.getViewSite().getWorkbenchWindow().getShell(), 
						Messages.AdminNavigatorView_remove_all_conference_room_users_title, 
						Messages.AdminNavigatorView_remove_all_conference_room_users_body);

			// Location and tenant names are found by walking up from the room node, so the node
			// must still have a tenant with a location.
			LocationService.removeConferenceRoom(item.getTenant().getLocation().getName(), item.getTenant().getName(), item.getName(), askToRemove);
		}
	}
}
