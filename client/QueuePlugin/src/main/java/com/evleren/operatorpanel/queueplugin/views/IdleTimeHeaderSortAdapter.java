/*
 * Drives the idle time column's sort state in a QueueMembersPanel from header clicks. Each click
 * reads the table's current sorting column and reversed flag. It then changes them only through
 * the panel's setSortColumn and setSortReversed, never on the table directly.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class IdleTimeHeaderSortAdapter extends CustomTableHeaderSelectionAdapter {
	private QueueMembersPanel owner;

	IdleTimeHeaderSortAdapter(QueueMembersPanel owner) {
		this.owner = owner;
	}

	/**
	 * Clicks cycle the idle-time sort through three steps. Another column goes to ascending,
	 * ascending goes to reversed, and reversed goes to no sort.
	 */
	public final void headerSelected() {
		// The check compares column objects by identity, so it matches only the panel's current
		// idleTimeColumn object.
		if ((this.owner.table.getSortingColumn() == this.owner.idleTimeColumn)
				&& this.owner.table.isSortReversed()) {
			this.owner.setSortColumn(SortKey.NONE);
		} else {
			if ((this.owner.table.getSortingColumn() == this.owner.idleTimeColumn)
					&& !this.owner.table.isSortReversed()) {
				this.owner.setSortReversed(true);
			} else {
				this.owner.setSortColumn(SortKey.IDLE_TIME);
				// A newly chosen column always starts ascending.
				this.owner.setSortReversed(false);
			}
		}
	}
}
