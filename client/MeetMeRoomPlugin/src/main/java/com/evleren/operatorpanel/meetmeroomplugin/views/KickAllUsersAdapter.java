/*
 * Selection handler that, after the operator confirms in a dialog, asks the view's profile to kick
 * every user listed in one room, one request per user.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;
import com.evleren.operatorpanel.meetmeroomplugin.Activator;

import java.util.Enumeration;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class KickAllUsersAdapter extends SelectionAdapter {
	
	private MeetMeRoomView view;
	private final MeetMeRoom room;
	
	KickAllUsersAdapter(MeetMeRoomView viewRef, MeetMeRoom roomRef) {
		super();
		view = viewRef;
		room = roomRef;
	}

	@Override
	public final void widgetSelected(SelectionEvent anonymousSelectionEvent) {
        Enumeration<MeetMeUser> userEnumeration = null;
        // Cancelling the dialog returns before the user list is read, so no request is sent.
        if (!MessageDialog.openConfirm(
            Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), 
            Messages.MeetMeRoomView_kick_all_users_label, Messages.MeetMeRoomView_kick_all_users_label + "?")) {
            return;
        }
        // The user list is read only after confirmation; an empty room sends nothing.
        userEnumeration = room.getUsers().elements();
        while (userEnumeration.hasMoreElements()) {
            MeetMeUser tmpUser = userEnumeration.nextElement();
            // Room number and name come from each user's own room reference, not from the room
            // field.
            view.profile.kickMeetMeRoomUserAction(tmpUser.userNumber, tmpUser.room.getNumber(), tmpUser.room.getName());
        }

	}

}
