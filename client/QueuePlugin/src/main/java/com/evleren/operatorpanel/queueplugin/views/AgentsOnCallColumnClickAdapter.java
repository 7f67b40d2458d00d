/*
 * Click handler for the agents column of a QueueView that routes a right click on a cell, with the
 * clicked row object, to the view's static showContextMenu.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Right-clicking a cell opens the context menu built for the agents column.
 */
final class AgentsOnCallColumnClickAdapter extends
		CustomTableSelectionAdapter {
	
	private QueueView queueView;

	AgentsOnCallColumnClickAdapter(QueueView qView) {
		this.queueView = qView;
	}

	public void clicked(Object object, int button) {
		if (button == 3) {
			// Right mouse button
			QueueView.showContextMenu(queueView, queueView.agentsColumn, object);
		}
	}
}
