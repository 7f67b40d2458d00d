/*
 * Cycles the parked-by number column's sort with each header click: by that column unreversed,
 * then reversed, then no sorting. Clicking while another column sorts restarts the cycle at
 * unreversed.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class ParkedCallsParkedByNumberHeaderSelectionAdapter extends
		CustomTableHeaderSelectionAdapter
{
	private ParkedCallsView view;

	ParkedCallsParkedByNumberHeaderSelectionAdapter(ParkedCallsView view)
	{
		super();
		this.view = view;
	}

	public final void headerSelected()
	{
		if (view.table.getSortingColumn() == view.parkedByNumberColumn && view.table.isSortReversed())
		{
			view.setSortColumn(ParkedCallColumn.NONE);
		}
		else if (view.table.getSortingColumn() == view.parkedByNumberColumn && !view.table.isSortReversed())
		{
			view.setSortReversed(true);
		}
		else
		{
			view.setSortColumn(ParkedCallColumn.PARKED_BY_NUMBER);
			view.setSortReversed(false);
		}
	}
}
