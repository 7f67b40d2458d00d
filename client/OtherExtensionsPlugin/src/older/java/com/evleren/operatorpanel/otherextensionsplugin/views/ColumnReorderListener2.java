/*
 * Saves the new position of each known column in the preference store whenever the user reorders
 * columns, using one index key per column.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

final class ColumnReorderListener2 extends CustomTableColumnReorderAdapter {
	private ExtensionTablePanel owner;
	ColumnReorderListener2(ExtensionTablePanel owner)
	{
		this.owner = owner;
	}
	
	public final void columnsReorderd(final CustomTableColumn[] columns)
	{
		// Each position i is matched by identity against the owner's eight column fields and
		// stored under that column's key; for example, if the name column now sits at index 2,
		// nameColumnIndexKey is set to 2. Columns that match none of the fields are skipped, and
		// no key is cleared.
		for (int i = 0; i < columns.length; i++)
		{
			if (columns[i] == owner.nameColumn)
			{
				owner.preferenceStore.setValue(owner.nameColumnIndexKey, i);
			}
			else if (columns[i] == owner.callStatusColumn)
			{
				owner.preferenceStore.setValue(owner.callStatusColumnIndexKey, i);
			}
			else if (columns[i] == owner.extensionColumn)
			{
				owner.preferenceStore.setValue(owner.extensionColumnIndexKey, i);
			}
			else if (columns[i] == owner.availabilityColumn)
			{
				owner.preferenceStore.setValue(owner.availabilityColumnIndexKey, i);
			}
			else if (columns[i] == owner.talkingToNameColumn)
			{
				owner.preferenceStore.setValue(owner.talkingToNameColumnIndexKey, i);
			}
			else if (columns[i] == owner.talkingToNumberColumn)
			{
				owner.preferenceStore.setValue(owner.talkingToNumberColumnIndexKey, i);
			}
			else if (columns[i] == owner.talkTimeColumn)
			{
				owner.preferenceStore.setValue(owner.talkTimeColumnIndexKey, i);
			} else if (columns[i] == owner.actionsColumn)
			{
				owner.preferenceStore.setValue(owner.actionsColumnIndexKey, i);
			}					
		}
		
	}
}
