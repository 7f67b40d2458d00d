/*
 * Saves the duration column's new width in the view's preference store under the view's duration
 * width key each time the column is resized.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class DurationColumnResizeAdapter extends
		CustomTableColumnResizeAdapter {
	private MeetMeRoomView view;

	DurationColumnResizeAdapter(MeetMeRoomView view) {
		this.view = view;
	}

	public final void columnResized(int newWidth) {
		this.view.preferenceStore.setValue(this.view.durationWidthKey, newWidth);
	}
}
