/*
 * Cycles the duration column's sort on each header click: first unreversed, then reversed, then no
 * sorting.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class ParkedCallsDurationHeaderSelectionAdapter extends
		CustomTableHeaderSelectionAdapter
{
	private ParkedCallsView view;

	ParkedCallsDurationHeaderSelectionAdapter(ParkedCallsView view)
	{
		super();
		this.view = view;
	}

	public final void headerSelected()
	{
		// A reversed sort on this column clears sorting, and an unreversed one becomes reversed.
		// Sorting on any other column, or none, switches to duration unreversed.
		if (view.table.getSortingColumn() == view.durationColumn && view.table.isSortReversed())
		{
			view.setSortColumn(ParkedCallColumn.NONE);
		}
		else if (view.table.getSortingColumn() == view.durationColumn && !view.table.isSortReversed())
		{
			view.setSortReversed(true);
		}
		else
		{
			view.setSortColumn(ParkedCallColumn.DURATION);
			view.setSortReversed(false);
		}
	}
}
