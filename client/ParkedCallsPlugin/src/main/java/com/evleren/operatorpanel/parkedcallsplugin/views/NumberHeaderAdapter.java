/*
 * Cycles the sort state each time the number header is selected: from unsorted or another column
 * to number ascending, then to number descending, then back to no sort column.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class NumberHeaderAdapter extends CustomTableHeaderSelectionAdapter {
	private ParkedCallsView view;
	
	NumberHeaderAdapter(ParkedCallsView view) {
		this.view = view;
	}
	
	@Override
	public void headerSelected() {
		if ((view.table.getSortingColumn() == view.numberColumn) && view.table.isSortReversed())
			view.setSortColumn(ParkedCallColumn.NONE);
		else if ((view.table.getSortingColumn() == view.numberColumn) && (view.table.isSortReversed() == false))
			view.setSortReversed(true);
		else {
			// Moving from another column always starts ascending, even if that column was sorted
			// in reverse.
			view.setSortColumn(ParkedCallColumn.NUMBER);
			view.setSortReversed(false);
		}
	}
}
