package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/**
 * Saves the talk time column width in the member calls panel preferences on each resize.
 */
final class TalkTimeColumnResizeSaver extends CustomTableColumnResizeAdapter {

	private MemberCallsPanel memberCallsPanel;

	TalkTimeColumnResizeSaver(MemberCallsPanel callsPanel) {
		this.memberCallsPanel = callsPanel;
	}

	@Override
	public void columnResized(int newWidth) {
		memberCallsPanel.preferenceStore.setValue(
				memberCallsPanel.talkTimeColumnWidthKey, newWidth);
	}
}
