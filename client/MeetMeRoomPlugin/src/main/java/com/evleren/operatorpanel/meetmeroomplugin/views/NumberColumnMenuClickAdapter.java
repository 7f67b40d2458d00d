/*
 * Opens the view's context menu for the number column on the clicked row when button 3 is
 * reported; other buttons are ignored.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class NumberColumnMenuClickAdapter extends CustomTableSelectionAdapter {
	private MeetMeRoomView view;

	NumberColumnMenuClickAdapter(MeetMeRoomView view) {
		this.view = view;
	}

	public final void clicked(Object element, int buttonNumber) {
		if (buttonNumber == 3)
			this.view.showContextMenu(this.view.numberColumn, element);
	}
}
