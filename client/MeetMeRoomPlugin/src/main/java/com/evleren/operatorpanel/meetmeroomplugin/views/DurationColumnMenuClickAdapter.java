/*
 * Opens the view's context menu for the duration column on the clicked row when button 3 (in SWT
 * usually the right button) is reported; other buttons are ignored.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class DurationColumnMenuClickAdapter extends
		CustomTableSelectionAdapter {
	private MeetMeRoomView view;

	DurationColumnMenuClickAdapter(MeetMeRoomView view) {
		this.view = view;
	}

	public final void clicked(Object element, int buttonNumber) {
		if (buttonNumber == 3)
			this.view.showContextMenu(this.view.durationColumn, element);
	}
}
