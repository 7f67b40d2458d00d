/*
 * Saves each new width of the column it is attached to under talkTimeColumnWidthKey in the owner's
 * preference store, overwriting the previous value.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class TimeColumnResizeAdapter extends CustomTableColumnResizeAdapter
{
	private OtherExtensionTable owner;
	TimeColumnResizeAdapter(OtherExtensionTable owner)
	{
		this.owner = owner;
	}
	
	public final void columnResized(final int newWidth) 
	{
		owner.preferenceStore.setValue(owner.talkTimeColumnWidthKey, newWidth);
	}

}
