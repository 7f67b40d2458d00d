/*
 * Handles clicks on the queue table's name header. It reads the current sort column and direction
 * from the view's table and asks the owning QueueView to change them.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class QueueNameHeaderSortAdapter extends CustomTableHeaderSelectionAdapter {
	private QueueView view;

	QueueNameHeaderSortAdapter(QueueView view) {
		this.view = view;
	}

	/**
	 * Clicking the name header cycles through ascending, descending and unsorted. When another
	 * column is sorted, it starts again at ascending by name.
	 */
	public final void headerSelected() {
		if ((this.view.table.getSortingColumn() == this.view.nameColumn) && (this.view.table.isSortReversed()))
			this.view.setSortColumn(QueueColumn.NONE);
		else if ((this.view.table.getSortingColumn() == this.view.nameColumn)
				&& (!this.view.table.isSortReversed()))
			this.view.setSortReversed(true);
		else {
			// The direction is reset here too, so switching from a reversed sort on another column
			// still starts ascending.
			this.view.setSortColumn(QueueColumn.NAME);
			this.view.setSortReversed(false);
		}
	}
}
