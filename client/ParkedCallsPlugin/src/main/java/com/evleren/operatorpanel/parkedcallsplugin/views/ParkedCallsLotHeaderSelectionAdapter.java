/*
 * Cycles sorting on the lot column with each header click: the first click sorts by lot
 * unreversed, the second reverses, and the third clears sorting.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class ParkedCallsLotHeaderSelectionAdapter extends
		CustomTableHeaderSelectionAdapter
{
	private ParkedCallsView view;

	ParkedCallsLotHeaderSelectionAdapter(ParkedCallsView view)
	{
		super();
		this.view = view;
	}

	public final void headerSelected()
	{
		// State is read from the table's current sort column and direction, so a sort on another
		// column restarts the cycle at lot unreversed.
		if (view.table.getSortingColumn() == view.lotColumn && view.table.isSortReversed())
		{
			view.setSortColumn(ParkedCallColumn.NONE);
		}
		else if (view.table.getSortingColumn() == view.lotColumn && !view.table.isSortReversed())
		{
			view.setSortReversed(true);
		}
		else
		{
			view.setSortColumn(ParkedCallColumn.LOT);
			view.setSortReversed(false);
		}
	}
}
