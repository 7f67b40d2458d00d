/*
 * Forwards single clicks in the table's fourth column (index 3) to the owner's button-click
 * handler; clicks in other columns do nothing.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class ClickActionSelectionAdapter extends CustomTableSelectionAdapter 
{

	private OtherExtensionTable owner;

	ClickActionSelectionAdapter(OtherExtensionTable owner)
	{
		this.owner = owner;
	}
	public final void clicked(final Object row, final int column)
	{
		if (column == 3)
		{
			// The talk time column is passed as the button column, together with the clicked row.
			OtherExtensionTable.handleButtonClick(owner, owner.talkTimeColumn, row);
		}
	}

}
