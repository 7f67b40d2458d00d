/*
 * Cycles the note header through ascending, reversed and unsorted on successive clicks, using the
 * table's current sort column and direction to decide the next state.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class NoteHeaderSelectionAdapter extends CustomTableHeaderSelectionAdapter {
	private HeldCallsView view = null;

	NoteHeaderSelectionAdapter( HeldCallsView parent ) {
		this.view = parent;
	}

	public void headerSelected() {
		if ( view.table.getSortingColumn() == view.noteColumn &&
				view.table.isSortReversed() ){
			view.setSortColumn( SortColumn.NONE );
		} else
		if ( view.table.getSortingColumn() == view.noteColumn &&
				!view.table.isSortReversed() ){
			view.setSortReversed( true );
		} else {
			// A click while another column is sorting moves sorting to the note column in normal
			// order.
			view.setSortColumn( SortColumn.NOTE );
			view.setSortReversed( false );
		}
	}
}
