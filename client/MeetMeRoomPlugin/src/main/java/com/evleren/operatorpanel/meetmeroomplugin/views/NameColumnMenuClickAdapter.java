/*
 * Opens the view's context menu for a table row when that row is right-clicked. It uses the name
 * column and the view reference captured at construction.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class NameColumnMenuClickAdapter extends CustomTableSelectionAdapter {
	private MeetMeRoomView view;

	NameColumnMenuClickAdapter(MeetMeRoomView view) {
		this.view = view;
	}

	/**
	 * A right click (button 3) hands the name column and the clicked element to the view. Other
	 * buttons are ignored.
	 */
	public final void clicked(Object element, int buttonNumber) {
		if (buttonNumber == 3)
			this.view.showContextMenu(this.view.nameColumn, element);
	}
}
