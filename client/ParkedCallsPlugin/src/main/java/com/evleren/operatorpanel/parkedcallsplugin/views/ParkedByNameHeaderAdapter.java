/*
 * Cycles the sort state each time the parked-by-name header is selected: from unsorted or another
 * column to ascending, then to descending, then back to no sort column.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class ParkedByNameHeaderAdapter extends CustomTableHeaderSelectionAdapter {
	private ParkedCallsView view;
	
	ParkedByNameHeaderAdapter(ParkedCallsView view) {
		this.view = view;
	}
	
	@Override
	public void headerSelected() {
		if ((view.table.getSortingColumn() == view.parkedByNameColumn) && view.table.isSortReversed())
			view.setSortColumn(ParkedCallColumn.NONE);
		else if ((view.table.getSortingColumn() == view.parkedByNameColumn) && (view.table.isSortReversed() == false))
			view.setSortReversed(true);
		else {
			// Moving from another column always starts ascending, even if that column was sorted
			// in reverse.
			view.setSortColumn(ParkedCallColumn.PARKED_BY_NAME);
			view.setSortReversed(false);
		}
		
	}
}
