/*
 * Turns a header click into a sort request on the owner's extension view, chosen from the table's
 * current sort state for the talk time column.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class ExtensionSortHeaderAdapter extends CustomTableHeaderSelectionAdapter {
	private OtherExtensionTable owner;
	ExtensionSortHeaderAdapter(OtherExtensionTable owner)
	{
		this.owner = owner;
	}
	
	public final void headerSelected()
	{
		// Sorted by talk time and reversed gives updateSort(0, false); not reversed gives
		// updateSort(7, true); any other sorting column gives updateSort(7, false).
		if ((owner.table.getSortingColumn() == owner.talkTimeColumn) &&
				owner.table.isSortReversed())
		{
			owner.extensionView.updateSort(0, false);
		}
		else if ((owner.table.getSortingColumn() == owner.talkTimeColumn) &&
				(!owner.table.isSortReversed()))
		{
			owner.extensionView.updateSort(7, true);
		}
		else
		{
			owner.extensionView.updateSort(7, false);
		}
	}
}
