/*
 * Reacts to a click on a table row and, for a user row, sends one kick request through the view's
 * profile after the same confirmation prompt that KickUserAdapter builds.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;
import com.evleren.operatorpanel.meetmeroomplugin.Activator;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Handles clicks on a user row. Only a left click (button 1) on a MeetMeUser row leads to a kick,
 * and only after the operator confirms.
 */
final class KickUserClickAdapter extends CustomTableSelectionAdapter {
    
    private MeetMeRoomView view;
    
    KickUserClickAdapter(MeetMeRoomView view) {
        super();
        this.view = view;
    }

	@Override
	public final void clicked(Object rowElement, int mouseButton) {
		// Any other button or row type, such as a room row, returns silently with no dialog.
		if (mouseButton == 1 && rowElement instanceof MeetMeUser) {
			MeetMeUser user = (MeetMeUser)rowElement;
	        String notificationMessage = Messages.MeetMeUserTable_kick_user_tooltip 
	            + "?" + Utilities.getSystemNewLine() 
	            + user.callerIdName + " "
	            + Utilities.maskPhoneNumber(user.callerIdNumber);
	        if (MessageDialog.openConfirm(
	            Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), 
	            Messages.MeetMeUserTable_kick_user_tooltip, notificationMessage)) {
	        	// Room number and name are taken from the user's own room reference at click time.
	        	view.profile.kickMeetMeRoomUserAction(user.userNumber, user.room.getNumber(), user.room.getName());
	        }
		}

	}

}
