/*
 * Asks the user to confirm a conference room update. On OK it sends one
 * updateMeetMeRoomPropertiesAction message built from the tenant, name and widget states of a
 * MeetMeRoomPropertiesComposite.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.AdminManager;
import com.evleren.operatorpanel.adminplugin.model.OutgoingMessage;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Button;

/**
 * The code in the run() method is executed if the user
 * presses the OK button on the confirmation dialog.
 */
final class UpdateRoomRunnable implements Runnable
{
	/** MeetMeRoomPropertiesComposite View. */
	private MeetMeRoomPropertiesComposite view = null;

	/**
	 * Constructor.
	 * @param view MeetMeRoomPropertiesComposite view.
	 */
	UpdateRoomRunnable(MeetMeRoomPropertiesComposite view) {
		this.view = view;
	}

	@Override
	public final void run() {
		// openConfirm blocks until the dialog closes and returns true only for OK.
		// getActiveWorkbenchWindow returns null off the UI thread, so run must execute on the
		// display thread.
		if (MessageDialog.openConfirm(Activator.getDefault().
			getWorkbench().getActiveWorkbenchWindow().getShell(),
			Messages.MeetMeRoomPropertiesComposite_update_conference_room_title,
			Messages.MeetMeRoomPropertiesComposite_update_conference_room_body)
		) {
			OutgoingMessage outgoingMessage =
				new OutgoingMessage("updateMeetMeRoomPropertiesAction"); //$NON-NLS-1$
			// The tenant and its location must be non-null, since both names are read here.
			outgoingMessage.setParam("location", view.tenant.getLocation().getName()); //$NON-NLS-1$
			outgoingMessage.setParam("tenant", view.tenant.getName()); //$NON-NLS-1$
			// The name comes from view.originalName rather than an editable field. Number,
			// extension and context are read trimmed from their text fields when OK is pressed.
			outgoingMessage.setParam("name", view.originalName); //$NON-NLS-1$
			outgoingMessage.setParam("number", view.numberText.getText().trim()); //$NON-NLS-1$
			outgoingMessage.setParam("extension", view.extensionText.getText().trim()); //$NON-NLS-1$
			outgoingMessage.setParam("context", view.contextText.getText().trim()); //$NON-NLS-1$
			// Check box states go out as the strings "true" or "false" through String.valueOf.
			outgoingMessage.setParam("predefined", //$NON-NLS-1$
				String.valueOf(view.predefinedButton.getSelection()));
			// optionButtons is read by key and cast to Button. Each of the seven keys used here
			// must be present, because a missing key gives null and getSelection then throws
			// NullPointerException.
			outgoingMessage.setParam("announceUserCount", //$NON-NLS-1$
				String.valueOf(((Button) view.optionButtons
					.get("announceUserCount")).getSelection())); //$NON-NLS-1$
			outgoingMessage.setParam("announceJoinOrLeave", //$NON-NLS-1$
				String.valueOf(((Button) view.optionButtons
					.get("announceJoinOrLeave")).getSelection())); //$NON-NLS-1$
			outgoingMessage.setParam("musicOnHoldForOneUser", //$NON-NLS-1$
				String.valueOf(((Button) view.optionButtons
					.get("musicOnHoldForOneUser")).getSelection())); //$NON-NLS-1$
			outgoingMessage.setParam("quietMode", //$NON-NLS-1$
				String.valueOf(((Button) view.optionButtons
					.get("quietMode")).getSelection())); //$NON-NLS-1$
			outgoingMessage.setParam("allowUserToExitViaPound", //$NON-NLS-1$
				String.valueOf(((Button) view.optionButtons
					.get("allowUserToExitViaPound")).getSelection())); //$NON-NLS-1$
			outgoingMessage.setParam("record", //$NON-NLS-1$
				String.valueOf(((Button) view.optionButtons
					.get("record")).getSelection())); //$NON-NLS-1$
			outgoingMessage.setParam("presentMenuOnStar", //$NON-NLS-1$
				String.valueOf(((Button) view.optionButtons
					.get("presentMenuOnStar")).getSelection())); //$NON-NLS-1$
			outgoingMessage.setParam("peerOriginate", //$NON-NLS-1$
				String.valueOf(view.peerOriginateButton.getSelection()));
			// The message is sent only when OK was chosen; Cancel sends nothing.
			AdminManager.sendMessage(outgoingMessage);
		}
	}
};
