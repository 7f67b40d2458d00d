/*
 * Header click handler for the caller ID number column of a QueueCallsPanel; it reads the sort
 * state from the panel's table and updates it through the panel's setters with QueueSortColumn
 * values.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class CallerIdNumberHeaderSortAdapter extends CustomTableHeaderSelectionAdapter {

	private QueueCallsPanel queueCallsPanel;

	CallerIdNumberHeaderSortAdapter(QueueCallsPanel qCallsPanel) {
		this.queueCallsPanel = qCallsPanel;
	}

	@Override
	public void headerSelected() {
		// Clicking the number header cycles ascending, descending, then no sort. A click while
		// another column is sorted restarts at ascending.
		if (queueCallsPanel.table.getSortingColumn() == queueCallsPanel.numberColumn
				&& queueCallsPanel.table.isSortReversed()) {
			// This branch does not call setSortReversed; the else branch on the next click sets
			// the flag false again.
			queueCallsPanel.setSortColumn(QueueSortColumn.NONE);
		} else if (queueCallsPanel.table.getSortingColumn() == queueCallsPanel.numberColumn
				&& !queueCallsPanel.table.isSortReversed()) {
			queueCallsPanel.setSortReversed(true);
		} else {
			queueCallsPanel.setSortColumn(QueueSortColumn.NUMBER);
			queueCallsPanel.setSortReversed(false);
		}
	}
	
}
