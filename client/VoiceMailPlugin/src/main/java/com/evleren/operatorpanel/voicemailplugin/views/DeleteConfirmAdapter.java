/*
 * Handles a click on a voicemail row's delete control. It builds a confirmation text from the item
 * and asks the user in a modal dialog on the active workbench window's shell. Only if the user
 * confirms does it ask the profile to delete the message.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.jface.dialogs.MessageDialog;

final class DeleteConfirmAdapter extends CustomTableSelectionAdapter
{
	private VoiceMailComposite view;

	DeleteConfirmAdapter(VoiceMailComposite view)
	{
		this.view = view;
	}

	public final void clicked(Object element, int button)
	{
		// Only mouse button 1 opens the confirmation; any other button does nothing.
		if (button == 1)
		{
			Profile.VoiceMailItem voiceMailItem = (Profile.VoiceMailItem) element;
			// The body is the localized prompt, then a system line break, then caller name, caller
			// number and the message time, separated by spaces. The time is read by Date as epoch
			// milliseconds and formatted in the default locale's date-time style.
			String message = Messages.VoiceMailItemBox_delete_confirmation_body + Utilities.getSystemNewLine() + voiceMailItem.callerIdName + " " + voiceMailItem.callerIdNumber + " "
					+ DateFormat.getDateTimeInstance().format(new Date(voiceMailItem.time));
			if (MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.VoiceMailItemBox_delete_confirmation_title, message))
			{
				// The message is identified by its owning extension, the lowercased string form of
				// its folder, and its id.
				view.profile.deleteVoiceMailAction(voiceMailItem.extension, voiceMailItem.folder.toString().toLowerCase(), voiceMailItem.id);
			}
		}
	}
}
