/*
 * Resize callback that writes each new width reported for a QueueView column into the view's
 * shared preferenceStore, reading agentsOnCallColumnWidthKey from the view at each call.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/**
 * Saves the agents-on-call column width under its preference key on each resize.
 */
final class AgentsOnCallColumnResizeSaver extends CustomTableColumnResizeAdapter {
	
	private QueueView queueView;

	AgentsOnCallColumnResizeSaver(QueueView qView) {
		this.queueView = qView;
	}
	
	@Override
	public void columnResized(int newWidth) {
		queueView.preferenceStore
				.setValue(queueView.agentsOnCallColumnWidthKey, newWidth);
	}
}
