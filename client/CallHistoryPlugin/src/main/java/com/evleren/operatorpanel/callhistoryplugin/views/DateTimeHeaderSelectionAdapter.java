/*
 * Drives date/time sorting of the call history composite from header clicks, reading the current
 * sort column and direction from the composite's table and changing them through the composite's
 * setters.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class DateTimeHeaderSelectionAdapter extends CustomTableHeaderSelectionAdapter
{
	private CallHistoryComposite	view;

	/*
	 * Constructor.
	 */
	DateTimeHeaderSelectionAdapter ( CallHistoryComposite view )
	{
		this.view = view;
	}

	/*
	 * @see com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter#headerSelected()
	 */
	@Override
	public final void headerSelected ()
	{
		// Any header click cycles date/time sorting, whichever column was clicked: unsorted or
		// another column, then ascending, then reversed, then no sort column.
		if ( this.view.table.getSortingColumn() == this.view.dateTimeColumn && this.view.table.isSortReversed() )
		{
			// Turning sorting off leaves the reversed flag true; the next click reaches the else
			// branch, which sets it back to false.
			this.view.setSortColumn( ColumnType.NONE );
		}
		else if ( this.view.table.getSortingColumn() == this.view.dateTimeColumn && !this.view.table.isSortReversed() )
		{
			this.view.setSortReversed( true );
		}
		else
		{
			// Both setters are called because the reversed flag may still be true from an earlier
			// sort.
			this.view.setSortColumn( ColumnType.DATE_TIME );
			this.view.setSortReversed( false );
		}
	}
}
