/*
 * Moves inbox voice mail to the old folder for the panel's current tab. Candidates are gathered
 * from the profile, and one move request is issued per inbox item.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class MoveInboxToOldListener extends SelectionAdapter {

	private VoiceMailComposite panel;

	MoveInboxToOldListener(VoiceMailComposite panel) {
		this.panel = panel;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		Enumeration<Profile.VoiceMailItem> items;
		Profile.VoiceMailItem item;

		// create new vector
		Vector<Profile.VoiceMailItem> v = new Vector<Profile.VoiceMailItem>();

		// collect the voice mail items for the current tab
		if (this.panel.tab == VoiceMailFilter.ALL) {
			// On the ALL tab every folder list is gathered, but the loop below moves only items
			// whose folder is INBOX, so the other lists add nothing to move.
			v.addAll(this.panel.profile.getInboxVoiceMail(false));
			v.addAll(this.panel.profile.getOldVoiceMail(false));
			v.addAll(this.panel.profile.getWorkVoiceMail(false));
			v.addAll(this.panel.profile.getFamilyVoiceMail(false));
			v.addAll(this.panel.profile.getFriendsVoiceMail(false));
		} else {
			v.addAll(this.panel.profile.getInboxVoiceMail(false));
		}

		// move every inbox item to the old folder
		items = v.elements();
		while (items.hasMoreElements()) {
			item = items.nextElement();
			// This check applies to both branches; on any other tab only the inbox list is
			// collected.
			if (item.folder == Profile.VoiceMailFolder.INBOX) {
				this.panel.profile.moveVoiceMailAction(item.extension, item.folder.toString().toLowerCase(), Profile.VoiceMailFolder.OLD.toString().toLowerCase(), item.id);
			}
		}
	}
}
