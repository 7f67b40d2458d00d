/*
 * Table button column for listening to a voice mail: every row shows the same "unmuted" icon and
 * the same listen tooltip, whatever the element.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

final class ListenButton extends CustomTableButton {
	/**
	 * The table argument is accepted but not stored.
	 */
	ListenButton(final VoiceMailComposite table) {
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
		// The element is never read, so no cast or null check happens for any row.
		return ImageBank.getImage("unmuted");
	}

	/*
	 * (non-Javadoc)
	 * @see com.evleren.operatorpanel.customtable.columns.CustomTableButton#getToolTip(java.lang.Object)
	 */
	public final String getToolTip(final Object e) {
		return Messages.VoiceMailItemBox_listen_to_label;
	}
}
