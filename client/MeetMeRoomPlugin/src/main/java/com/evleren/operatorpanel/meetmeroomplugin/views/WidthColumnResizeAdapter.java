package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class WidthColumnResizeAdapter extends CustomTableColumnResizeAdapter {
	private MeetMeRoomView view;

	WidthColumnResizeAdapter(MeetMeRoomView view) {
		this.view = view;
	}

	/**
	 * Saves each new width of the number column in the view's preference store.
	 */
	public final void columnResized(int newWidth) {
		this.view.preferenceStore.setValue(this.view.numberWidthKey, newWidth);
	}
}
