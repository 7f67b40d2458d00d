/*
 * Saves the queue table's column order after the user moves a column. Each column in the new order
 * is matched against the view's column fields, and its zero-based position is written to the
 * view's preference store under that column's index key.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

final class QueueColumnReorderAdapter extends CustomTableColumnReorderAdapter {
	private QueueView view;

	QueueColumnReorderAdapter(QueueView view) {
		this.view = view;
	}

	public final void columnsReorderd(CustomTableColumn[] newOrder) {
		// Example: newOrder = {callsColumn, nameColumn, ...} stores 0 under callsColumnIndexKey
		// and 1 under nameColumnIndexKey; an element matching no field writes nothing.
		for (int i = 0; i < newOrder.length; ++i) {
			// Matching uses ==, so only the exact column instances the view holds are recognised.
			if (newOrder[i] == this.view.nameColumn) {
				this.view.preferenceStore.setValue(this.view.nameColumnIndexKey, i);
			} else if (newOrder[i] == this.view.callsColumn) {
				this.view.preferenceStore.setValue(this.view.callsColumnIndexKey, i);
			} else if (newOrder[i] == this.view.membersColumn) {
				this.view.preferenceStore.setValue(this.view.agentsColumnIndexKey, i);
			} else if (newOrder[i] == this.view.agentsColumn) {
				this.view.preferenceStore.setValue(this.view.agentsOnCallColumnIndexKey, i);
			} else if (newOrder[i] == this.view.completedColumn) {
				this.view.preferenceStore.setValue(this.view.completedColumnIndexKey, i);
			} else if (newOrder[i] == this.view.abandonedColumn) {
				this.view.preferenceStore.setValue(this.view.abandonedColumnIndexKey, i);
			} else if (newOrder[i] == this.view.averageHoldTimeColumn) {
				this.view.preferenceStore.setValue(this.view.averageHoldTimeColumnIndexKey, i);
			} else if (newOrder[i] == this.view.longestHoldTimeColumn) {
				this.view.preferenceStore.setValue(this.view.longestCurrentHoldTimeColumnIndexKey, i);
			} else if (newOrder[i] == this.view.maxCallsColumn) {
				this.view.preferenceStore.setValue(this.view.maxCallsColumnIndexKey, i);
			} else if (newOrder[i] == this.view.serviceLevelColumn) {
				this.view.preferenceStore.setValue(this.view.serviceLevelColumnIndexKey, i);
			} else if (newOrder[i] == this.view.weightColumn) {
				this.view.preferenceStore.setValue(this.view.weightColumnIndexKey, i);
			}
		}
	}
}
