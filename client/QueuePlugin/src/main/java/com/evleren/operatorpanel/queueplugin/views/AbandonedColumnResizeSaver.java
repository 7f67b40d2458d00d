/*
 * Resize callback that persists each width into the QueueView's shared preference store, reading
 * the key from the view at every call rather than caching it.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/**
 * Saves the abandoned column width under its preference key on each resize.
 */
final class AbandonedColumnResizeSaver extends CustomTableColumnResizeAdapter {
	
	private QueueView queueView;

	AbandonedColumnResizeSaver(QueueView qView) {
		this.queueView = qView;
	}
	
	@Override
	public void columnResized(int newWidth) {
		queueView.preferenceStore.setValue(queueView.abandonedColumnWidthKey,
				newWidth);
		
	}
}
