/*
 * Handles a click on the extension column header of a QueueMembersPanel: it reads the table's
 * current sort column and direction, then sets the next sort state through the panel.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class ExtensionHeaderSortAdapter extends CustomTableHeaderSelectionAdapter {
	
	private QueueMembersPanel membersPanel;

	ExtensionHeaderSortAdapter(QueueMembersPanel membersPanel) {
		this.membersPanel = membersPanel;
	}

	@Override
	public void headerSelected() {
		// Header clicks cycle ascending, descending, then unsorted. Coming from another sorted
		// column restarts at ascending.
		if (membersPanel.table.getSortingColumn() == membersPanel.extensionColumn
				&& membersPanel.table.isSortReversed()) {
			membersPanel.setSortColumn(SortKey.NONE);
		} else if (membersPanel.table.getSortingColumn() == membersPanel.extensionColumn
				&& !membersPanel.table.isSortReversed()) {
			membersPanel.setSortReversed(true);
		} else {
			// The column is switched first, then reversal is cleared, so a reversed sort left over
			// from another column starts here ascending.
			membersPanel.setSortColumn(SortKey.EXTENSION);
			membersPanel.setSortReversed(false);
		}
	}
}
