/*
 * Persists the position of each parked-call column after the user drags columns into a new order,
 * so the layout can be restored from the view's preference store.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

final class ParkedCallsColumnReorderAdapter extends
		CustomTableColumnReorderAdapter
{
	private ParkedCallsView view;

	ParkedCallsColumnReorderAdapter(ParkedCallsView view)
	{
		super();
		this.view = view;
	}

	public final void columnsReorderd(CustomTableColumn[] newOrder)
	{
		// Each entry is matched by identity against the view's seven column fields, and its array
		// index is saved under that column's index key. For example, a note column moved to the
		// front stores 0 under the note key. Columns matching no field are skipped.
		for (int i = 0; i < newOrder.length; i++)
		{
			if (newOrder[i] == view.lotColumn)
			{
				view.preferenceStore.setValue(view.lotColumnIndexKey, i);
			}
			else if (newOrder[i] == view.nameColumn)
			{
				view.preferenceStore.setValue(view.nameColumnIndexKey, i);
			}
			else if (newOrder[i] == view.numberColumn)
			{
				view.preferenceStore.setValue(view.numberColumnIndexKey, i);
			}
			else if (newOrder[i] == view.parkedByNameColumn)
			{
				view.preferenceStore.setValue(view.parkedByNameColumnIndexKey, i);
			}
			else if (newOrder[i] == view.parkedByNumberColumn)
			{
				view.preferenceStore.setValue(view.parkedByNumberColumnIndexKey, i);
			}
			else if (newOrder[i] == view.noteColumn)
			{
				view.preferenceStore.setValue(view.noteColumnIndexKey, i);
			}
			else if (newOrder[i] == view.durationColumn)
			{
				view.preferenceStore.setValue(view.durationColumnIndexKey, i);
			}
		}
	}
}
