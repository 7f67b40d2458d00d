/*
 * Turns a header click into a sort request on the owner's extension view, chosen from the table's
 * current sort state for the talking-to-name column.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class ColumnSortHeaderAdapter extends CustomTableHeaderSelectionAdapter {
	private OtherExtensionTable owner;
	ColumnSortHeaderAdapter(OtherExtensionTable owner)
	{
		this.owner = owner;
	}
	
	public final void headerSelected()
	{
		// Sorted by talking-to-name and reversed gives updateSort(0, false); sorted by it and not
		// reversed gives updateSort(5, true); any other sorting column gives updateSort(5, false).
		if ((owner.table.getSortingColumn() == owner.talkingToNameColumn) &&
				owner.table.isSortReversed())
		{
			owner.extensionView.updateSort(0, false);
		}
		else if ((owner.table.getSortingColumn() == owner.talkingToNameColumn) &&
				!owner.table.isSortReversed())
		{
			owner.extensionView.updateSort(5, true);
		}
		else
		{
			owner.extensionView.updateSort(5, false);
		}		
	}
	
}
