/*
 * Saves the lot column's new width in the view's preference store, under its width key, each time
 * the user resizes that column.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class ParkedCallsLotColumnResizeAdapter extends
		CustomTableColumnResizeAdapter
{
	private ParkedCallsView view;

	ParkedCallsLotColumnResizeAdapter(ParkedCallsView view)
	{
		super();
		this.view = view;
	}

	public final void columnResized(int width)
	{
		view.preferenceStore.setValue(view.lotColumnWidthKey, width);
	}
}
