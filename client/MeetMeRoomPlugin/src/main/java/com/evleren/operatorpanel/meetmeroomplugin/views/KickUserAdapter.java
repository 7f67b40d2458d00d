/*
 * Selection handler that asks the operator to confirm kicking one user and, only on confirmation,
 * sends a single kick request for that user through the view's profile.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.meetmeroomplugin.Activator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class KickUserAdapter extends SelectionAdapter {
	
	private MeetMeRoomView view;
	private final MeetMeUser user;
	
	KickUserAdapter(MeetMeRoomView viewRef, MeetMeUser userRef) {
		super();
		view = viewRef;
		user = userRef;
	}

	@Override
	public final void widgetSelected(SelectionEvent anonymousSelectionEvent) {
        // The prompt is the kick tooltip text with a question mark, then on a new line the caller
        // ID name and the caller number passed through maskPhoneNumber.
        String notificationMessage = Messages.MeetMeUserTable_kick_user_tooltip 
            + "?" + Utilities.getSystemNewLine() 
            + user.callerIdName + " "
            + Utilities.maskPhoneNumber(user.callerIdNumber);
        if (MessageDialog.openConfirm(
            Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), 
            Messages.MeetMeUserTable_kick_user_tooltip, notificationMessage)) {
            view.profile.kickMeetMeRoomUserAction(user.userNumber, user.room.getNumber(), user.room.getName());
        }

	}

}
