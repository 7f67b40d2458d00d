package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Right-clicking a member cell opens the member calls panel context menu for the talk time column.
 */
final class TalkTimeColumnClickAdapter extends
		CustomTableSelectionAdapter {
	
	private MemberCallsPanel memberCallsPanel;

	TalkTimeColumnClickAdapter(MemberCallsPanel callsPanel) {
		this.memberCallsPanel = callsPanel;
	}
	
	@Override
	public void clicked(Object object, int button) {
		if (button == 3) {
			// Right mouse button
			memberCallsPanel.showCopyMenu(memberCallsPanel.talkTimeColumn, object);
		}
	}
}
