/*
 * Handles clicks on the agent status header by reading the owner table's current sorting column
 * and direction, then calling the owner's setSortColumn and setSortReversed to move to the next
 * sort state.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class AgentStatusSortHeaderAdapter extends CustomTableHeaderSelectionAdapter {
	private QueueMembersPanel owner;
	AgentStatusSortHeaderAdapter(QueueMembersPanel owner) {
		this.owner = owner;
	}
	/**
	 * Clicking this header cycles through ascending, descending and unsorted. Coming from another
	 * column always starts ascending.
	 */
	public void headerSelected() {
		// Compares by identity, so the owner's agentStatusColumn field must hold the exact column
		// instance installed in the table.
		if (owner.table.getSortingColumn() == owner.agentStatusColumn && owner.table.isSortReversed()) {
			owner.setSortColumn(SortKey.NONE);
		} else {
			if (owner.table.getSortingColumn() == owner.agentStatusColumn && !owner.table.isSortReversed()) {
				owner.setSortReversed(true);
			} else {
				owner.setSortColumn(SortKey.AGENT_STATUS);
				owner.setSortReversed(false);
			}
		}
	}
}
