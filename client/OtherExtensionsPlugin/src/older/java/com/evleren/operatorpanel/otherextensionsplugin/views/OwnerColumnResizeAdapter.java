/*
 * Saves each new width of the column it is attached to under callStatusColumnWidthKey in the
 * owner's preference store, overwriting the previous value.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class OwnerColumnResizeAdapter extends CustomTableColumnResizeAdapter 
{
	private OtherExtensionTable owner;
	OwnerColumnResizeAdapter(OtherExtensionTable owner)
	{
		this.owner = owner;
	}
	public final void columnResized(final int newWidth) 
	{
		owner.preferenceStore.setValue(owner.callStatusColumnWidthKey, newWidth);				
	}

}
