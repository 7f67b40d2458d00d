package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/**
 * Saves the agents-on-call column width under its preference key on each resize.
 */
final class QueueViewResizeSaver extends CustomTableColumnResizeAdapter {
	
	private QueueView queueView;

	QueueViewResizeSaver(QueueView qView) {
		this.queueView = qView;
	}
	
	@Override
	public void columnResized(int newWidth) {
		queueView.preferenceStore
				.setValue(queueView.agentsOnCallColumnWidthKey, newWidth);
	}
}
