/*
 * Turns clicks on the name column header of a QueueMembersPanel into sort changes. It reads the
 * table's current sort column and direction, then writes the next state back through the panel's
 * setters.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class MemberNameHeaderSortAdapter extends CustomTableHeaderSelectionAdapter {
	
	private QueueMembersPanel membersPanel;

	MemberNameHeaderSortAdapter(QueueMembersPanel membersPanel) {
		this.membersPanel = membersPanel;
	}
	
	@Override
	public void headerSelected() {
		// Header clicks cycle ascending, descending, then unsorted by name. Any other current sort
		// column restarts the cycle at ascending.
		if (membersPanel.table.getSortingColumn() == membersPanel.nameColumn
				&& membersPanel.table.isSortReversed()) {
			// Only the sort column is reset here, and the reversed flag keeps its last value.
			membersPanel.setSortColumn(SortKey.NONE);
		} else if (membersPanel.table.getSortingColumn() == membersPanel.nameColumn
				&& !membersPanel.table.isSortReversed()) {
			membersPanel.setSortReversed(true);
		} else {
			membersPanel.setSortColumn(SortKey.NAME);
			membersPanel.setSortReversed(false);
		}
	}
}
