/*
 * Handles clicks on the name column's header. It reads the table's current sort column and
 * direction, then asks the VoiceMailComposite to change them.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class NameHeaderSortAdapter extends CustomTableHeaderSelectionAdapter
{
	private VoiceMailComposite view;

	NameHeaderSortAdapter(VoiceMailComposite view)
	{
		this.view = view;
	}

	/**
	 * Clicking the header cycles name sorting: ascending, then descending, then unsorted, then
	 * ascending again.
	 */
	public final void headerSelected()
	{
		// The column is matched by identity against view.nameColumn.
		if (view.table.getSortingColumn() == view.nameColumn && view.table.isSortReversed())
		{
			view.setSortColumn(VoiceMailColumn.NONE);
		}
		else if (view.table.getSortingColumn() == view.nameColumn && !view.table.isSortReversed())
		{
			view.setSortReversed(true);
		}
		else
		{
			// Setting the direction to false afterwards means sorting by name always starts
			// ascending.
			view.setSortColumn(VoiceMailColumn.NAME);
			view.setSortReversed(false);
		}
	}
}
