/*
 * Saves the talk time column width of a QueueMembersPanel whenever the user resizes it. The width
 * is written to the panel's own preference store under the panel's own key.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class MemberTalkTimeColumnResizeSaver extends CustomTableColumnResizeAdapter {
	private QueueMembersPanel owner;
	MemberTalkTimeColumnResizeSaver(QueueMembersPanel owner) {
		this.owner = owner;
	}
	/**
	 * Each resize event stores the new width under talkTimeWidthKey in the preference store.
	 */
	public void columnResized(int width) {
		owner.preferenceStore.setValue(owner.talkTimeWidthKey, width);
	}
}
