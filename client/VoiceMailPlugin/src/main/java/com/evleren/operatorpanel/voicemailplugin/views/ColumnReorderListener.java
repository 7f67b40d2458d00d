/*
 * Saves the table's column order. Whenever the columns are reordered, each known column's new
 * position is written to the composite's preferences under that column's own index key.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

final class ColumnReorderListener extends CustomTableColumnReorderAdapter
{
	private VoiceMailComposite view;

	ColumnReorderListener(VoiceMailComposite view)
	{
		this.view = view;
	}

	public final void columnsReorderd(CustomTableColumn[] columns)
	{
		// The array position is the stored index. For example, if the name column ends up first,
		// nameColumnIndexKey is set to 0. Columns are matched by reference, and a column that is
		// not one of the seven known ones writes nothing.
		for (int i = 0; i < columns.length; i++)
		{
			if (columns[i] == view.typeColumn)
			{
				view.preferences.setValue(view.typeColumnIndexKey, i);
			}
			else if (columns[i] == view.nameColumn)
			{
				view.preferences.setValue(view.nameColumnIndexKey, i);
			}
			else if (columns[i] == view.numberColumn)
			{
				view.preferences.setValue(view.numberColumnIndexKey, i);
			}
			else if (columns[i] == view.extensionColumn)
			{
				view.preferences.setValue(view.extensionColumnIndexKey, i);
			}
			else if (columns[i] == view.durationColumn)
			{
				view.preferences.setValue(view.durationColumnIndexKey, i);
			}
			else if (columns[i] == view.dateTimeColumn)
			{
				view.preferences.setValue(view.dateTimeColumnIndexKey, i);
			}
			else if (columns[i] == view.actionsColumn)
			{
				view.preferences.setValue(view.actionsColumnIndexKey, i);
			}
		}
	}
}
