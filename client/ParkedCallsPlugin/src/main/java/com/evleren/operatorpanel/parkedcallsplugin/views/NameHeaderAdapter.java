/*
 * Cycles the sort state each time the name header is selected: from unsorted or another column to
 * name ascending, then to name descending, then back to no sort column.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class NameHeaderAdapter extends CustomTableHeaderSelectionAdapter {
	private ParkedCallsView view;
	
	NameHeaderAdapter(ParkedCallsView view) {
		this.view = view;
	}
	
	@Override
	public void headerSelected() {
		if ((view.table.getSortingColumn() == view.nameColumn) && view.table.isSortReversed())
			view.setSortColumn(ParkedCallColumn.NONE);
		else if ((view.table.getSortingColumn() == view.nameColumn) && (view.table.isSortReversed() == false))
			view.setSortReversed(true);
		else {
			// Moving from another column always starts ascending, even if that column was sorted
			// in reverse.
			view.setSortColumn(ParkedCallColumn.NAME);
			view.setSortReversed(false);
		}
	}
}
