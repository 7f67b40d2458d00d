/*
 * Click handler for the agent status column of a QueueMembersPanel; on a right click it passes the
 * panel, the panel's agentStatusColumn and the clicked row object to the static showCellMenu.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Opens the cell menu of the agent status column on a right click.
 */
final class AgentStatusColumnClickAdapter extends CustomTableSelectionAdapter {
	private QueueMembersPanel queueView;

	AgentStatusColumnClickAdapter(QueueMembersPanel queueView) {
		this.queueView = queueView;
	}

	/**
	 * Only button 3, the right mouse button, opens the menu; other buttons are ignored.
	 */
	public void clicked(Object object, int button) {
		if (button == 3) {
			QueueMembersPanel.showCellMenu(this.queueView, this.queueView.agentStatusColumn, object);
		}
	}
}
