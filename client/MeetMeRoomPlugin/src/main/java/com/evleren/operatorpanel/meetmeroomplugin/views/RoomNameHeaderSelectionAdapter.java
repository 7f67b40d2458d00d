/*
 * Header click handler cycling the room-name column through three sort states: any other sort
 * becomes ascending by name, ascending becomes reversed, reversed clears sorting.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class RoomNameHeaderSelectionAdapter extends  CustomTableHeaderSelectionAdapter {

	   private MeetMeRoomView view;
	    
		RoomNameHeaderSelectionAdapter(MeetMeRoomView viewRef) {
	        super();
	        this.view = viewRef;
	    }

		@Override
		public final void headerSelected() {
	        // The column test is by reference, so it matches only the view's own roomNameColumn
	        // instance.
	        if (view.tree.getSortingColumn() == view.roomNameColumn && view.tree.isSortReversed()) {
	        	view.setSortColumn(MeetMeColumn.NONE);
	        } else if (view.tree.getSortingColumn() == view.roomNameColumn && !view.tree.isSortReversed()) {
	        	view.setSortReversed(true);
	        } else {
	        	view.setSortColumn(MeetMeColumn.ROOM_NAME);
	        	view.setSortReversed(false);
	        }
		}

}
