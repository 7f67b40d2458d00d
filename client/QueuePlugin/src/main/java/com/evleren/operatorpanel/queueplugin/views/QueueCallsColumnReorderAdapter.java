/*
 * Listens for column drags in the QueueCallsPanel table and writes each column's slot under its
 * index key. These are the same keys that loadPreferences reads to fill its four-slot array. When
 * the new order holds all four columns, every key is rewritten, so the stored indexes stay a
 * permutation of 0..3.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

final class QueueCallsColumnReorderAdapter extends CustomTableColumnReorderAdapter {

	private QueueCallsPanel queueView;

	QueueCallsColumnReorderAdapter(QueueCallsPanel callView) {
		this.queueView = callView;
	}

	/**
	 * Saves each known column's new index to the preferences so the order can be restored. Columns
	 * other than these four are not recorded.
	 */
	public void columnsReorderd(CustomTableColumn[] newOrder) {
		// Example: dragging hold time to the front gives [holdTime, position, name, number], which
		// stores 0, 1, 2 and 3 under the hold time, position, name and number keys.
		for (int i = 0; i < newOrder.length; i++) {
			// Matched by reference against the panel's column objects.
			if (newOrder[i] == queueView.positionColumn) {
				queueView.preferences.setValue(queueView.positionIndexKey, i);
			} else if (newOrder[i] == queueView.nameColumn) {
				queueView.preferences.setValue(queueView.nameIndexKey, i);
			} else if (newOrder[i] == queueView.numberColumn) {
				queueView.preferences.setValue(queueView.numberIndexKey, i);
			} else if (newOrder[i] == queueView.holdTimeColumn) {
				queueView.preferences.setValue(queueView.holdTimeIndexKey, i);
			}
		}
	}
}
