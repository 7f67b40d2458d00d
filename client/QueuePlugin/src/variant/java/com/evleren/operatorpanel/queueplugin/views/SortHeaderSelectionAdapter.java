package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class SortHeaderSelectionAdapter extends CustomTableHeaderSelectionAdapter
{
	private QueueTableContext owner;
	
	SortHeaderSelectionAdapter(QueueTableContext owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Table currently sorting on position: switch sort direction or
	 * remove sorting. Table sorting on anything else: the table
	 * starts sorting on position in ascending order.
	 */
	public final void headerSelected()
	{
		// Repeated clicks cycle through ascending, reversed and unsorted. Both of the first two
		// branches require the position column to be the current sort column.
		if (owner.table.getSortingColumn() == owner.positionColumn && owner.table.isSortReversed())
		{
			owner.setSortColumn(SortColumn.NONE);
		}
		else if (owner.table.getSortingColumn() == owner.positionColumn && !owner.table.isSortReversed())
		{
			owner.setSortReversed(true);
		}
		else
		{
			owner.setSortColumn(SortColumn.POSITION);
			owner.setSortReversed(false);
		}
	}
}
