/*
 * Holds only a QueueView reference and reads the view's preferenceStore and key fields on each
 * resize. It therefore uses whatever those fields hold when the event fires, not values captured
 * at construction.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/**
 * Saves the completed column width under its preference key whenever it is resized.
 */
final class CompletedColumnResizeSaver extends CustomTableColumnResizeAdapter {
	
	private QueueView queueView;

	CompletedColumnResizeSaver(QueueView qView) {
		this.queueView = qView;
	}

	@Override
	public void columnResized(int newWidth) {
		queueView.preferenceStore.setValue(queueView.completedColumnWidthKey,
				newWidth);
	}
}
