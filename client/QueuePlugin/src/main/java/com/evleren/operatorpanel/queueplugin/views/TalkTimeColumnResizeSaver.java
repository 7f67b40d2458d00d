package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/**
 * Saves the talk time column width in the members panel preferences on each resize.
 */
final class TalkTimeColumnResizeSaver extends CustomTableColumnResizeAdapter {

	private QueueMembersPanel queueMembersPanel;

	TalkTimeColumnResizeSaver(QueueMembersPanel qMembersPanel) {
		this.queueMembersPanel = qMembersPanel;
	}

	@Override
	public void columnResized(int newWidth) {
		queueMembersPanel.preferenceStore.setValue(
				queueMembersPanel.talkTimeColumnWidthKey, newWidth);
	}
}
