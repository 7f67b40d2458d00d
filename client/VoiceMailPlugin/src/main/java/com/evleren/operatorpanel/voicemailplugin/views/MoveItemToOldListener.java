/*
 * Moves one voice mail item, fixed at construction, from its current folder to the old folder by
 * sending a move request through the panel's profile. Both source and target folder names are
 * passed lowercased.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class MoveItemToOldListener extends SelectionAdapter {

	private VoiceMailComposite panel;
	private final Profile.VoiceMailItem item;

	MoveItemToOldListener(VoiceMailComposite panel, Profile.VoiceMailItem item) {
		this.panel = panel;
		this.item = item;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		this.panel.profile.moveVoiceMailAction(this.item.extension, this.item.folder.toString().toLowerCase(), Profile.VoiceMailFolder.OLD.toString().toLowerCase(), this.item.id);
	}
}
