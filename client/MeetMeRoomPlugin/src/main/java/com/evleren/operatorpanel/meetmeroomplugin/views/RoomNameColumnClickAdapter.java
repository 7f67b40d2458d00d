/*
 * Sends right clicks on a table row to the view's context menu, tagged with the room name column.
 * The view is fixed at construction, and clicks with other buttons do nothing.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class RoomNameColumnClickAdapter extends CustomTableSelectionAdapter {
	
	private MeetMeRoomView view;
	
    RoomNameColumnClickAdapter(MeetMeRoomView viewRef) {
        super();
        this.view = viewRef;
    }
       
 	@Override
 	public final void clicked(Object rowElement, int mouseButton) {
		// Only right clicks (button 3) are forwarded, always together with the room name
		// column.
		if (mouseButton == 3) {
			view.showContextMenu(view.roomNameColumn, rowElement);
		}
	}

}
