/*
 * Text column showing each room's number and sorting rows by that number as text, ignoring case.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

final class RoomNumberColumn extends CustomTableTextColumn {

	RoomNumberColumn(MeetMeRoomView viewRef,String name, int width, boolean sortable, boolean visible,
			boolean showDefaultSortingIndicators, int sortOrder,
			boolean reverseSort) {
		super(name, width, sortable, visible, showDefaultSortingIndicators, sortOrder, reverseSort);
    }

	@Override
    public final String getText(Object rowElement) {
        if (rowElement instanceof MeetMeRoom) {
            return ((MeetMeRoom)rowElement).getNumber();
        } else {
            // Non-room rows get empty text, which sorts ahead of every room number ascending.
            return "";
        }
    }

	@Override
	public final int compareObjectOnSort(Object o1, Object o2, boolean reversed) {
        // Numbers compare as strings, not integers: "100" sorts before "20" ascending, since '1'
        // precedes '2'; reversed swaps the operands.
        if (reversed) {
            return getText(o2).compareToIgnoreCase(getText(o1));
        } else {
            return getText(o1).compareToIgnoreCase(getText(o2));
        }
	}

}
