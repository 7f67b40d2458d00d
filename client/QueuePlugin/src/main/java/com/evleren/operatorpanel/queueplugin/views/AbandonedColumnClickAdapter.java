/*
 * Links right clicks in the queue view's abandoned column to QueueView.showContextMenu, passing
 * the view, that column and the clicked row's object; SWT numbers the secondary button 3, and
 * other buttons do nothing.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Right-clicking a cell opens the context menu for the abandoned column.
 */
final class AbandonedColumnClickAdapter extends CustomTableSelectionAdapter {
	
	private QueueView queueView;

	AbandonedColumnClickAdapter(QueueView qView) {
		this.queueView = qView;
	}

	public void clicked(Object object, int button) {
		if (button == 3) {
			// Right mouse button
			QueueView.showContextMenu(queueView, queueView.abandonedColumn, object);
		}
	}
}
