/*
 * Holds a QueueView and passes each qualifying click to the view's static showContextMenu. It
 * passes the view, the view's completedColumn as read at click time, and the clicked row object.
 * Calls whose button value is not 3 return without effect.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Right-clicking a cell opens the context menu built for the completed column.
 */
final class CompletedColumnClickAdapter extends CustomTableSelectionAdapter {
	
	private QueueView queueView;

	CompletedColumnClickAdapter(QueueView qView) {
		this.queueView = qView;
	}
	
	@Override
	public void clicked(Object object, int button) {
		if (button == 3) {
			// Right mouse button
			QueueView.showContextMenu(queueView, queueView.completedColumn, object);
		}
	}
}
