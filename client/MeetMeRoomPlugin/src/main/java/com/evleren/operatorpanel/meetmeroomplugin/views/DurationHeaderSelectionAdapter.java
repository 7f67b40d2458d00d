/*
 * Cycles the duration column's sort state on each header click. If another column or none is
 * sorted, the view sorts by duration ascending. If duration is ascending it becomes reversed. If
 * duration is already reversed, sorting is turned off.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class DurationHeaderSelectionAdapter extends
		CustomTableHeaderSelectionAdapter {
	private MeetMeRoomView view;

	DurationHeaderSelectionAdapter(MeetMeRoomView view) {
		this.view = view;
	}

	public final void headerSelected() {
		if ((this.view.tree.getSortingColumn() == this.view.durationColumn)
				&& (this.view.tree.isSortReversed())) {
			this.view.setSortColumn(MeetMeColumn.NONE);
		} else if ((this.view.tree.getSortingColumn() == this.view.durationColumn)
				&& (!this.view.tree.isSortReversed())) {
			this.view.setSortReversed(true);
		} else {
			this.view.setSortColumn(MeetMeColumn.DURATION);
			this.view.setSortReversed(false);
		}
	}
}
