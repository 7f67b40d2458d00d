/*
 * Copies the room name column's width into the view's preference store on every resize. Each call
 * overwrites the previous value, so the latest width is the one kept.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class RoomNameColumnResizeAdapter extends CustomTableColumnResizeAdapter {

    private MeetMeRoomView view;

	RoomNameColumnResizeAdapter(MeetMeRoomView viewRef) {
		super();
		view = viewRef;
	}

	/**
	 * Saves each new width under the room name width key in the view's preference store.
	 */
	@Override
	public final void columnResized(int width) {
		view.preferenceStore
		.setValue(view.roomNameWidthKey,width);
	}

}
