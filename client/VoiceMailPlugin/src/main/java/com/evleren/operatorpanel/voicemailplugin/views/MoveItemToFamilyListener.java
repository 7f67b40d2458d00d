/*
 * A context-menu action that moves one voice mail item into the family folder through the profile.
 * showContextMenu offers it only for items not already in FAMILY.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile.VoiceMailFolder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class MoveItemToFamilyListener extends SelectionAdapter
{
	private VoiceMailComposite view;
	private final Profile.VoiceMailItem item;

	MoveItemToFamilyListener(VoiceMailComposite view, Profile.VoiceMailItem item)
	{
		this.view = view;
		// The bound item supplies the extension, the current folder and the id for the move call.
		this.item = item;
	}

	public final void widgetSelected(SelectionEvent e)
	{
		// Always moves the item to the family folder. Both folder names are sent lower-cased.
		view.profile.moveVoiceMailAction(item.extension, item.folder.toString().toLowerCase(), VoiceMailFolder.FAMILY.toString().toLowerCase(), item.id);
	}
}
