/*
 * Table button column whose icon and tooltip show which folder each voice mail item is in; it is
 * visible on every row and keeps no reference to the table passed in.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile.VoiceMailItem;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

final class FolderButton extends CustomTableButton {
	FolderButton(final VoiceMailComposite table) {
	}

	/*
	 * (non-Javadoc)
	 * @see com.evleren.operatorpanel.customtable.columns.CustomTableButton#isVisible(java.lang.Object)
	 */
	public final boolean isVisible(final Object element) {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.evleren.operatorpanel.customtable.columns.CustomTableButton#getImage(java.lang.Object)
	 */
	public final Image getImage(final Object element) {
		// Elements must be VoiceMailItem instances, and a null folder makes the enum switch throw
		// NullPointerException.
		final VoiceMailItem item = (VoiceMailItem) element;
		switch (item.folder) {
			// INBOX pairs the "voiceMail" icon with the unread tooltip, and OLD pairs
			// "voiceMailRead" with the read tooltip.
			case INBOX:
				return ImageBank.getImage("voiceMail");
			case OLD:
				return ImageBank.getImage("voiceMailRead");
			case WORK:
				return ImageBank.getImage("work");
			case FAMILY:
				return ImageBank.getImage("family");
			case FRIENDS:
				return ImageBank.getImage("friends");
		}

		// Folders outside these five cases get no icon.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.evleren.operatorpanel.customtable.columns.CustomTableButton#getToolTip(java.lang.Object)
	 */
	public final String getToolTip(final Object e) {
		final VoiceMailItem item = (VoiceMailItem) e;

		switch (item.folder) {
			case INBOX:
				return Messages.VoiceMailView_unread_label;
			case OLD:
				return Messages.VoiceMailView_read_label;
			case WORK:
				// Work, family and friends items reuse the tab labels as their tooltips.
				return Messages.VoiceMailWindow_work_voice_mail_tab_label;
			case FAMILY:
				return Messages.VoiceMailWindow_family_voice_mail_tab_label;
			case FRIENDS:
				return Messages.VoiceMailWindow_friends_voice_mail_tab_label;
		}

		// Folders outside these five cases get no tooltip.
		return null;
	}
}
