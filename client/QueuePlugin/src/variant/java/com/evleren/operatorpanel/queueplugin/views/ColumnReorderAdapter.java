package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

final class ColumnReorderAdapter extends CustomTableColumnReorderAdapter
{
	private QueueTableContext owner;
	
	/**
	 * Creates a new instance of the CustomTableColumnReorderAdapter
	 */
	ColumnReorderAdapter(QueueTableContext owner)
	{
		this.owner = owner;
	}

	/**
	 * Callback method for the CustomTableColumnsReorderd event. This method
	 * stores the new column order in the preferences.
	 * @param columns All columns in the new order.
	 */
	public final void columnsReorderd(CustomTableColumn[] columns)
	{
		// Stores each tracked column's new index under its own key. Columns are matched by
		// reference, and other columns are not stored. For example, position dragged to the front
		// stores 0 under positionOrderKey.
		for (int i = 0; i < columns.length; i++)
		{
			if (columns[i] == owner.positionColumn)
			{
				owner.preferences.setValue(owner.positionOrderKey, i);
			}
			else if (columns[i] == owner.nameColumn)
			{
				owner.preferences.setValue(owner.nameOrderKey, i);
			}
			else if (columns[i] == owner.callsColumn)
			{
				owner.preferences.setValue(owner.callsOrderKey, i);
			}
			else if (columns[i] == owner.membersColumn)
			{
				owner.preferences.setValue(owner.membersOrderKey, i);
			}
		}
	}
}
