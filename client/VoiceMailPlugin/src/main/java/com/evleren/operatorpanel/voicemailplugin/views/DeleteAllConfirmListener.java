/*
 * Asks the user to confirm, then deletes every voice mail item selected in the panel by sending
 * one delete request per item to the panel's profile. Nothing is deleted if the dialog is
 * cancelled.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class DeleteAllConfirmListener implements Listener {

	private VoiceMailComposite panel;

	DeleteAllConfirmListener(VoiceMailComposite panel) {
		this.panel = panel;
	}

	public final void handleEvent(Event event) {
		boolean open = MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.VoiceMailItemBox_delete_confirmation_title, Messages.VoiceMailItemBox_delete_confirmation_body);

		// yes: confirmed
		if (open) {
			// create Vector from Array
			Vector<Profile.VoiceMailItem> selectedItems = new Vector<Profile.VoiceMailItem>(Arrays.asList(this.panel.selectedItems));

			// iterate over all items
			Enumeration<Profile.VoiceMailItem> items = selectedItems.elements();
			// The selection array was copied into a Vector, so the loop walks a snapshot taken
			// after confirmation. Each item's folder is passed as its lowercased string form.
			while (items.hasMoreElements()) {
				Profile.VoiceMailItem item = items.nextElement();

				// delete this item
				this.panel.profile.deleteVoiceMailAction(item.extension, item.folder.toString().toLowerCase(), item.id);
			}
		}
	}
}
