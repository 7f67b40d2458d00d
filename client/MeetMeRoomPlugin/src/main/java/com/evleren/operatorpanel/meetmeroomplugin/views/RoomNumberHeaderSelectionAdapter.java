/*
 * Cycles sorting on a room-number header click: from any other column to ascending by number, then
 * to reversed, then to no sorting.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class RoomNumberHeaderSelectionAdapter extends  CustomTableHeaderSelectionAdapter {

    private MeetMeRoomView view;
    
	RoomNumberHeaderSelectionAdapter(MeetMeRoomView viewRef) {
        super();
        this.view = viewRef;
    }

	@Override
	public final void headerSelected() {
        // Sorting state is read from the tree, not from the view, and the column is matched by
        // reference.
        if (view.tree.getSortingColumn() == view.roomNumberColumn && view.tree.isSortReversed()) {
        	view.setSortColumn(MeetMeColumn.NONE);
        } else if (view.tree.getSortingColumn() == view.roomNumberColumn && !view.tree.isSortReversed()) {
        	view.setSortReversed(true);
        } else {
        	view.setSortColumn(MeetMeColumn.ROOM_NUMBER);
        	view.setSortReversed(false);
        }
	}

}
