/*
 * Turns clicks on the queue members panel's location header into sort changes: it reads the
 * table's current sort column and direction and updates them through the owner's setters.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class AgentLocationHeaderAdapter extends CustomTableHeaderSelectionAdapter {
	private QueueMembersPanel owner;

	AgentLocationHeaderAdapter(QueueMembersPanel owner) {
		this.owner = owner;
	}

	/**
	 * Same three-step cycle for the location column: ascending, then reversed, then no sort.
	 */
	public final void headerSelected() {
		if ((this.owner.table.getSortingColumn() == this.owner.locationColumn)
				&& this.owner.table.isSortReversed()) {
			this.owner.setSortColumn(SortKey.NONE);
		} else {
			if ((this.owner.table.getSortingColumn() == this.owner.locationColumn)
					&& !this.owner.table.isSortReversed()) {
				this.owner.setSortReversed(true);
			} else {
				// Another column, or none, is sorted here, so location becomes the sort column and
				// the reverse flag is cleared.
				this.owner.setSortColumn(SortKey.AGENT_LOCATION);
				this.owner.setSortReversed(false);
			}
		}
	}
}
