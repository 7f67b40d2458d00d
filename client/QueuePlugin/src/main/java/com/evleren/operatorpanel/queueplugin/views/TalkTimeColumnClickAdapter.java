package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Right-clicking a member cell opens the members panel context menu for the talk time column.
 */
final class TalkTimeColumnClickAdapter extends
		CustomTableSelectionAdapter {
	
	private QueueMembersPanel queueMembersPanel;

	TalkTimeColumnClickAdapter(QueueMembersPanel membersPanel) {
		this.queueMembersPanel = membersPanel;
	}
	
	@Override
	public void clicked(Object object, int button) {
		if (button == 3) {
			// Right mouse button
			queueMembersPanel.showCopyMenu(queueMembersPanel.talkTimeColumn, object);
		}
	}
}
