/*
 * Cycles the queue table's sort on the completed column with each header click: from not sorted by
 * it to ascending, from ascending to descending, and from descending back to no sort column.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class CompletedHeaderSortAdapter extends
		CustomTableHeaderSelectionAdapter {
	
	private QueueView queueView;

	CompletedHeaderSortAdapter(QueueView qView) {
		this.queueView = qView;
	}
	
	@Override
	public void headerSelected() {
		// The descending case is tested first, so a third click clears sorting instead of flipping
		// the order again.
		if (queueView.table.getSortingColumn() == queueView.completedColumn
				&& queueView.table.isSortReversed()) {
			queueView.setSortColumn(QueueColumn.NONE);
		} else if (queueView.table.getSortingColumn() == queueView.completedColumn
				&& !queueView.table.isSortReversed()) {
			queueView.setSortReversed(true);
		} else {
			queueView.setSortColumn(QueueColumn.COMPLETED);
			queueView.setSortReversed(false);
		}
	}
}
