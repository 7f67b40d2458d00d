/*
 * Persists the table's column order. When columns are reordered, each of the view's five known
 * columns has its new position written into the view's preferences under that column's own index
 * key.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

final class ColumnReorderListener extends CustomTableColumnReorderAdapter
{
	private CallHistoryComposite	view;

	/*
	 * Constructor.
	 */
	ColumnReorderListener ( CallHistoryComposite view )
	{
		this.view = view;
	}

	/*
	 * @see
	 * com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter#columnsReorderd(com.evleren.operatorpanel.customtable.columns
	 * .CustomTableColumn[])
	 */
	@Override
	public final void columnsReorderd ( CustomTableColumn[] columns )
	{
		// Position i is the column's index in the reordered array. For example, if the date/time
		// column now sits first, 0 is stored under dateTimeColumnIndexKey. Columns that match none
		// of the five identity checks are not saved.
		for ( int i = 0; i < columns.length; i++ )
		{
			if ( columns[i] == this.view.typeColumn )
			{
				this.view.preferences.setValue( this.view.typeColumnIndexKey, i );
			}
			else if ( columns[i] == this.view.nameColumn )
			{
				this.view.preferences.setValue( this.view.nameColumnIndexKey, i );
			}
			else if ( columns[i] == this.view.numberColumn )
			{
				this.view.preferences.setValue( this.view.numberColumnIndexKey, i );
			}
			else if ( columns[i] == this.view.extensionColumn )
			{
				this.view.preferences.setValue( this.view.extensionColumnIndexKey, i );
			}
			else if ( columns[i] == this.view.dateTimeColumn )
			{
				this.view.preferences.setValue( this.view.dateTimeColumnIndexKey, i );
			}
		}
	}
}
