/*
 * Cycles the queue table's sort on the abandoned column with each header click: from not sorted by
 * it to ascending, from ascending to descending, and from descending back to no sort column.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class QueueViewAbandonedHeaderSortAdapter extends
		CustomTableHeaderSelectionAdapter {
	
	private QueueView queueView;

	QueueViewAbandonedHeaderSortAdapter(QueueView qView) {
		this.queueView = qView;
	}

	@Override
	public void headerSelected() {
		// Checking the descending state first makes the third click clear sorting instead of
		// reversing the order again.
		if (queueView.table.getSortingColumn() == queueView.abandonedColumn
				&& queueView.table.isSortReversed()) {
			queueView.setSortColumn(QueueColumn.NONE);
		} else if (queueView.table.getSortingColumn() == queueView.abandonedColumn
				&& !queueView.table.isSortReversed()) {
			queueView.setSortReversed(true);
		} else {
			queueView.setSortColumn(QueueColumn.ABANDONED);
			queueView.setSortReversed(false);
		}
	}
}
