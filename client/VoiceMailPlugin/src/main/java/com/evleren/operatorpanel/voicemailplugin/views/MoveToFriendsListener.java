/*
 * Selection handler that moves one fixed voice mail item from its current folder into the friends
 * folder through the table's profile.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class MoveToFriendsListener extends SelectionAdapter {
	private final Profile.VoiceMailItem item;
	private VoiceMailComposite table;

	MoveToFriendsListener(final VoiceMailComposite table, final Profile.VoiceMailItem item) {
		super();
		this.table = table;
		this.item = item;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public final void widgetSelected(final SelectionEvent e) {
		// Folder names are the lowercased enum names, so a WORK item is moved from "work" to
		// "friends"; the item is the one captured at construction, not the current selection.
		this.table.profile.moveVoiceMailAction(this.item.extension, this.item.folder.toString().toLowerCase(), Profile.VoiceMailFolder.FRIENDS.toString().toLowerCase(), this.item.id);
	}
}
