/*
 * Keeps the number column's stored width current in the view's preferences. Each resize overwrites
 * the stored value, so only the most recent width is kept.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class NumberColumnResizeAdapter extends CustomTableColumnResizeAdapter {
	private MeetMeRoomView view;

	NumberColumnResizeAdapter(MeetMeRoomView view) {
		this.view = view;
	}

	/**
	 * Saves each new width of the number column in the view's preference store.
	 */
	public final void columnResized(int newWidth) {
		this.view.preferenceStore.setValue(this.view.numberWidthKey, newWidth);
	}
}
