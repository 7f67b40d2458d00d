/*
 * Cycles the number column's sort state on each header click: an unsorted or other column becomes
 * number ascending, ascending becomes reversed, and reversed turns sorting off.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class NumberHeaderSelectionAdapter extends
		CustomTableHeaderSelectionAdapter {
	private MeetMeRoomView view;

	NumberHeaderSelectionAdapter(MeetMeRoomView view) {
		this.view = view;
	}

	public final void headerSelected() {
		if ((this.view.tree.getSortingColumn() == this.view.numberColumn)
				&& (this.view.tree.isSortReversed())) {
			this.view.setSortColumn(MeetMeColumn.NONE);
		} else if ((this.view.tree.getSortingColumn() == this.view.numberColumn)
				&& (!this.view.tree.isSortReversed())) {
			this.view.setSortReversed(true);
		} else {
			this.view.setSortColumn(MeetMeColumn.NUMBER);
			this.view.setSortReversed(false);
		}
	}
}
