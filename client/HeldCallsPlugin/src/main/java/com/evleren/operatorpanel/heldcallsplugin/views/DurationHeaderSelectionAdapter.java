/*
 * Cycles the duration header through three sort states on successive clicks: ascending, then
 * reversed, then unsorted. It reads the table's current sort column and direction to pick the next
 * state.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class DurationHeaderSelectionAdapter extends CustomTableHeaderSelectionAdapter {
	private HeldCallsView view = null;

	DurationHeaderSelectionAdapter(HeldCallsView parent){
		this.view = parent;
	}

	public void headerSelected() {
		if ( view.table.getSortingColumn() == view.durationColumn &&
				view.table.isSortReversed() ){
			view.setSortColumn( SortColumn.NONE );
		} else
		if ( view.table.getSortingColumn() == view.durationColumn &&
				!view.table.isSortReversed() ){
			view.setSortReversed( true );
		} else {
			// Any other state, including sorting by another column, starts this column afresh in
			// normal order.
			view.setSortColumn( SortColumn.DURATION );
			view.setSortReversed( false );
		}
	}
}
