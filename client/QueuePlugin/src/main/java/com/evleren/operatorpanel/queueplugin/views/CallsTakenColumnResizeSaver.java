/*
 * Links a column resize to the shared preference store of QueueMembersPanel. Each resize event
 * replaces the value held under the panel's key, so only the latest width survives. The panel
 * itself is not notified.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/**
 * Stores the new width of the calls taken column.
 */
final class CallsTakenColumnResizeSaver extends CustomTableColumnResizeAdapter {
	private QueueMembersPanel queueView;

	CallsTakenColumnResizeSaver(QueueMembersPanel queueView) {
		this.queueView = queueView;
	}

	/**
	 * Writes the new width to the view's preference store under callsTakenWidthKey.
	 */
	public void columnResized(int width) {
		this.queueView.preferenceStore.setValue(this.queueView.callsTakenWidthKey, width);
	}
}
