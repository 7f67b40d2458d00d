/*
 * Keeps the members table's column order across sessions by writing index values into the
 * preference store of the owning QueueMembersPanel. The panel supplies both the column objects and
 * their keys. This adapter and the panel must therefore name the same sixteen columns, or a
 * column's position is lost.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

/**
 * Saves the column order the user sets by dragging headers, storing each known column's position
 * under its own preference key.
 */
final class QueueMembersColumnReorderAdapter extends CustomTableColumnReorderAdapter
{
	/**
	 * Read on every callback, so the panel's column fields, keys and store must all be set before
	 * any reorder is reported.
	 */
	private QueueMembersPanel view;
	
	QueueMembersColumnReorderAdapter(QueueMembersPanel view)
	{
		this.view = view;
	}

	/**
	 * Receives the full column array in its new order and makes one store write per matched
	 * column. If the same column appears twice, the later index is the one that stays.
	 */
	@Override
	public void columnsReorderd(CustomTableColumn[] columns) 
	{
		// The array index is the column's new position, and columns are matched by identity. A
		// column not listed here is not saved. For example, if the name column ends up third,
		// nameIndexKey is set to 2.
		for (int i = 0; i < columns.length; i++)
		{
			// An empty array makes no writes, so positions saved earlier are kept as they are.
			CustomTableColumn column = columns[i];
			if (column == view.nameColumn)
			{
				view.preferenceStore.setValue(view.nameIndexKey, i);
			}
			else if (column == view.callStatusColumn)
			{
				view.preferenceStore.setValue(view.callStatusIndexKey, i);
			}
			else if (column == view.extensionColumn)
			{
				view.preferenceStore.setValue(view.extensionIndexKey, i);
			}
			else if (column == view.agentNameColumn)
			{
				view.preferenceStore.setValue(view.agentNameIndexKey, i);
			}
			else if (column == view.talkingToNameColumn)
			{
				view.preferenceStore.setValue(view.talkingToNameIndexKey, i);
			}
			else if (column == view.talkingToNumberColumn)
			{
				view.preferenceStore.setValue(view.talkingToNumberIndexKey, i);
			}
			else if (column == view.talkTimeColumn)
			{
				view.preferenceStore.setValue(view.talkTimeIndexKey, i);
			}
			else if (column == view.availabilityColumn)
			{
				view.preferenceStore.setValue(view.availabilityIndexKey, i);
			}
			else if (column == view.agentStatusColumn)
			{
				view.preferenceStore.setValue(view.agentStatusIndexKey, i);
			}
			else if (column == view.callsTakenColumn)
			{
				view.preferenceStore.setValue(view.callsTakenIndexKey, i);
			}
			else if (column == view.lastCallTimeColumn)
			{
				view.preferenceStore.setValue(view.lastCallTimeIndexKey, i);
			}
			else if (column == view.idleTimeColumn)
			{
				view.preferenceStore.setValue(view.idleTimeIndexKey, i);
			}
			else if (column == view.penaltyColumn)
			{
				view.preferenceStore.setValue(view.penaltyIndexKey, i);
			}
			else if (column == view.locationColumn)
			{
				view.preferenceStore.setValue(view.locationIndexKey, i);
			}
			else if (column == view.typeColumn)
			{
				view.preferenceStore.setValue(view.typeIndexKey, i);
			}
			else if (column == view.actionsColumn)
			{
				view.preferenceStore.setValue(view.actionsIndexKey, i);
			}
		}
	}
}
