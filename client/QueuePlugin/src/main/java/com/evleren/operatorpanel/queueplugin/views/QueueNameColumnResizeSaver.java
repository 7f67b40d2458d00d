/*
 * Links the queue table's name column to its width preference. The view owns both the store and
 * the key, and this adapter only writes to them.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class QueueNameColumnResizeSaver extends CustomTableColumnResizeAdapter {
	private QueueView view;

	QueueNameColumnResizeSaver(QueueView view) {
		this.view = view;
	}

	/**
	 * Saves the name column's new width under its preference key on every resize.
	 */
	public final void columnResized(int newWidth) {
		this.view.preferenceStore.setValue(this.view.nameColumnWidthKey, newWidth);
	}
}
