/*
 * Cycles extension sorting on each header click, reading the current sort column and direction
 * from the composite's table and changing them through the composite's setters. With no sort or
 * another column sorted, the first click sorts ascending, the second reverses, the third sorts
 * nothing.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

/**
 * @brief Sort on the column on the give header when the header is clicked.
 * The sort alternates between off, ascending and descending.
 */
final class ExtensionHeaderSelectionAdapter extends CustomTableHeaderSelectionAdapter {
	/**
	 * Composite whose table holds the current sort state and whose setters change it.
	 */
	private CallHistoryComposite panel;

	ExtensionHeaderSelectionAdapter(CallHistoryComposite panel) {
		this.panel = panel;
	}
	
	/**
	 * Clicks cycle: another column to extension ascending, ascending to descending, descending to
	 * no sort. Turning sort off leaves reversed true, so the next click sets it back to false.
	 */
	public final void headerSelected() {
		// Set the sort column on the table for the selected column
		if (this.panel.table.getSortingColumn() == this.panel.extensionColumn) {
			// Toggle sort direction or turn off on subsequent calls
			if (this.panel.table.isSortReversed()) {
				// Already sorted descending, turn off sort
				this.panel.setSortColumn(ColumnType.NONE);
			}
			else {
				// Currently sorting but not descending, set to descending
				this.panel.setSortReversed(true);
			}
		}
		else {
			// Start sorting on this column, not reversed
			this.panel.setSortColumn(ColumnType.EXTENSION);
			this.panel.setSortReversed(false);
		}
	}
}
