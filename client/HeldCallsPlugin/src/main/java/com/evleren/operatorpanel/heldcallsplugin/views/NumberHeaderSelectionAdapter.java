/*
 * Cycles the number header through ascending, reversed and unsorted on successive clicks, deciding
 * from the table's current sort column and direction.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class NumberHeaderSelectionAdapter extends CustomTableHeaderSelectionAdapter {
	private HeldCallsView view = null;

	NumberHeaderSelectionAdapter(HeldCallsView parent){
		this.view = parent;
	}

	public void headerSelected() {
		if ( view.table.getSortingColumn() == view.numberColumn &&
				view.table.isSortReversed() ){
			view.setSortColumn( SortColumn.NONE );
		} else
		if ( view.table.getSortingColumn() == view.numberColumn &&
				!view.table.isSortReversed() ){
			view.setSortReversed( true );
		} else {
			// A click while another column, or none, is sorting makes number the sort column in
			// normal order.
			view.setSortColumn( SortColumn.NUMBER );
			view.setSortReversed( false );
		}
	}
}
