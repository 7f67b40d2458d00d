/*
 * Moves one voice mail item, fixed at construction, into the work folder through the panel's
 * profile, passing its current folder as the source. Both folder names are passed lowercased.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class MoveItemToWorkListener extends SelectionAdapter {

	private VoiceMailComposite panel;
	private final Profile.VoiceMailItem item;

	MoveItemToWorkListener(VoiceMailComposite panel, Profile.VoiceMailItem item) {
		this.panel = panel;
		this.item = item;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		this.panel.profile.moveVoiceMailAction(this.item.extension, this.item.folder.toString().toLowerCase(), Profile.VoiceMailFolder.WORK.toString().toLowerCase(), this.item.id);
	}
}
