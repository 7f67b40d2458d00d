/*
 * Confirms and deletes a single voice mail item. The dialog body names the item's caller and time
 * so the user can see which message is affected, and only a confirmed answer sends the delete
 * request to the panel's profile.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class DeleteItemConfirmListener implements Listener {

	private VoiceMailComposite panel;
	private final Profile.VoiceMailItem item;

	DeleteItemConfirmListener(VoiceMailComposite panel, Profile.VoiceMailItem item) {
		this.panel = panel;
		this.item = item;
	}

	/**
	 * The item's time is treated as milliseconds since the epoch and formatted in the default
	 * locale's date-time style.
	 */
	public final void handleEvent(Event event) {
		// construct message body
		String messageBody = Messages.VoiceMailItemBox_delete_confirmation_body +
		Utilities.getSystemNewLine() +
		this.item.callerIdName +
		" " +
		this.item.callerIdNumber +
		" " +
		DateFormat.getDateTimeInstance().format(new Date(this.item.time));

		// open dialog
		boolean open = MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.VoiceMailItemBox_delete_confirmation_title, messageBody);

		// yes: confirmed
		if (open) {
			// The folder is passed lowercased, the same form the delete-all listener uses.
			this.panel.profile.deleteVoiceMailAction(this.item.extension, this.item.folder.toString().toLowerCase(), this.item.id);
		}
	}
}
