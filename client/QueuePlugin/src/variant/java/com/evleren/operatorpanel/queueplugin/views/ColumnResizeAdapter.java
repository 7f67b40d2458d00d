package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class ColumnResizeAdapter extends CustomTableColumnResizeAdapter
{
	private QueueTableContext owner;
	
	/**
	 * Creates a new instance of the CustomTableColumnResizeAdapter
	 */
	ColumnResizeAdapter(QueueTableContext owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Callback method for the CustomTableColumnResized event. This method
	 * stores the width of the column.
	 * @param width New width of the column.
	 */
	public final void columnResized(int width)
	{
		// The key does not depend on which column was resized, so each call overwrites the
		// previously stored width.
		owner.preferences.setValue(owner.columnWidthKey, width);
	}
}
