/*
 * A sortable button column whose rows are ordered by the folder of each voicemail item. The
 * constructor hands fixed settings to the base column.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.customtable.columns.CustomTableButtonColumn;

final class FolderColumn extends CustomTableButtonColumn
{
	FolderColumn(VoiceMailComposite view, String text, int width, boolean natural, boolean autoExpand, boolean ignoreDefaultSorting, CustomTableButton[] buttons, int horizontalSpan)
	{
		// The flags and the last value are fixed here; only text, width and buttons are passed on.
		super(text, width, false, true, false, buttons, 5);
	}

	/**
	 * Reverse sorting swaps the operands instead of negating the result, which turns the folders'
	 * natural ordering around. Both elements must be Profile.VoiceMailItem, or the casts fail.
	 */
	@Override
	public final int compareObjectOnSort(Object object1, Object object2, boolean isReverseSorting)
	{
		if (isReverseSorting)
		{
			return ((Profile.VoiceMailItem) object2).folder.compareTo(((Profile.VoiceMailItem) object1).folder);
		}
		else
		{
			return ((Profile.VoiceMailItem) object1).folder.compareTo(((Profile.VoiceMailItem) object2).folder);
		}
	}
}
