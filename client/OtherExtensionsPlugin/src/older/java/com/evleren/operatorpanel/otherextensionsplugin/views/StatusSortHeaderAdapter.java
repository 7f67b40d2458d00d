package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

/**
 * This is the action for when a column header is clicked for sorting.  It passes this
 * request upwards to change the sort and as to whether the sort should be reversed or not.
 */
final class StatusSortHeaderAdapter extends CustomTableHeaderSelectionAdapter {
	private OtherExtensionTable owner;
	StatusSortHeaderAdapter(OtherExtensionTable owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Keyed on actionsColumn: a reversed sort resets with (0, false), a forward sort asks for 8
	 * reversed, and a click while another column sorts asks for 8 forward.
	 */
	public final void headerSelected()
	{
		if ((owner.table.getSortingColumn() == owner.actionsColumn) && owner.table.isSortReversed())
		{
			owner.extensionView.updateSort(0, false);
		}
		else if ((owner.table.getSortingColumn() == owner.actionsColumn) &&
				!owner.table.isSortReversed())
		{
			owner.extensionView.updateSort(8, true);
		}
		else
		{
			owner.extensionView.updateSort(8, false);
		}
	}
	
}
