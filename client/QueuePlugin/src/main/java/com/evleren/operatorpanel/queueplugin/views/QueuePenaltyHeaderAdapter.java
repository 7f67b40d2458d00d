/*
 * Handles clicks on the queue members panel's penalty header by reading the table's sort column
 * and direction and advancing the sort through the owner's setters.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class QueuePenaltyHeaderAdapter extends
		CustomTableHeaderSelectionAdapter {
	private QueueMembersPanel owner;

	QueuePenaltyHeaderAdapter(QueueMembersPanel owner) {
		this.owner = owner;
	}

	/**
	 * Uses the same three-step cycle as idle time: ascending, then reversed, then no sort.
	 */
	public final void headerSelected() {
		if ((this.owner.table.getSortingColumn() == this.owner.penaltyColumn)
				&& this.owner.table.isSortReversed()) {
			this.owner.setSortColumn(SortKey.NONE);
		} else {
			if ((this.owner.table.getSortingColumn() == this.owner.penaltyColumn)
					&& !this.owner.table.isSortReversed()) {
				this.owner.setSortReversed(true);
			} else {
				// Starting from any other column also clears the reverse flag, so an earlier
				// descending sort does not carry over.
				this.owner.setSortColumn(SortKey.PENALTY);
				this.owner.setSortReversed(false);
			}
		}
	}
}
