/*
 * Stores the note column's width in the view's preference store each time the user resizes it,
 * under the note width key, so that later views reuse it.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class ParkedCallsNoteColumnResizeAdapter extends
		CustomTableColumnResizeAdapter
{
	private ParkedCallsView view;

	ParkedCallsNoteColumnResizeAdapter(ParkedCallsView view)
	{
		super();
		this.view = view;
	}

	/**
	 * Persists the dragged width unchanged under the key named here; no range check applies.
	 */
	public final void columnResized(int width)
	{
		view.preferenceStore.setValue(view.noteColumnWidthKey, width);
	}
}
