/*
 * Saves the number column's width in the view's preference store, under its width key, whenever
 * the user resizes the column.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class ParkedCallsNumberColumnResizeAdapter extends CustomTableColumnResizeAdapter {
	private ParkedCallsView view;
	
	ParkedCallsNumberColumnResizeAdapter(ParkedCallsView view) {
		this.view = view;
	}

	@Override
	public void columnResized(int newWidth) {
		view.preferenceStore.setValue(view.numberColumnWidthKey, newWidth);
	}

}
