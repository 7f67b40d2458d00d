package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile.VoiceMailFolder;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile.VoiceMailItem;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class MoveClickAdapter extends CustomTableSelectionAdapter {
	private VoiceMailComposite table;
	MoveClickAdapter(final VoiceMailComposite table) {
		super();
		this.table = table;
	}

	/*
	 * (non-Javadoc)
	 * @see com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter#clicked(java.lang.Object, int)
	 */
	public final void clicked(final Object e, final int button) {
		final VoiceMailItem item = (VoiceMailItem) e;

		// A left click toggles the read state: INBOX moves to OLD, and OLD moves back to INBOX.
		// Other folders and other mouse buttons are ignored.
		if (button == 1 && (item.folder == VoiceMailFolder.INBOX || item.folder == VoiceMailFolder.OLD)) {
			// Folder names are sent in lowercase, e.g. from "inbox" to "old".
			this.table.profile.moveVoiceMailAction(item.extension, item.folder.toString().toLowerCase(), item.folder == VoiceMailFolder.INBOX ? VoiceMailFolder.OLD.toString().toLowerCase() : VoiceMailFolder.INBOX.toString().toLowerCase(), item.id);
		}
	}
}
