/*
 * Text column showing how many users each room holds and sorting rooms by that count as a number
 * rather than as text.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

final class UserCountColumn extends CustomTableTextColumn {

	UserCountColumn(MeetMeRoomView viewRef,String name, int width, boolean sortable, boolean visible,
			boolean showDefaultSortingIndicators, int sortOrder,
			boolean reverseSort) {
		super(name, width, true, true, false, 5, false);
	}

    @Override
    public final String getText(Object rowElement) {
        if (rowElement instanceof MeetMeRoom) {
            MeetMeRoom room = (MeetMeRoom)rowElement;
            return String.valueOf(room.getUsers().size());
        } else {
            return "";
        }
    }

	@Override
	public final int compareObjectOnSort(Object o1, Object o2, boolean reversed) {
        // Non-room rows count as zero, so they sort together with empty rooms.
        Integer val1 = new Integer(0);
        Integer val2 = new Integer(0);
        if (o1 instanceof MeetMeRoom) {
        	val1 = new Integer(((MeetMeRoom)o1).getUsers().size());
        }
        if (o2 instanceof MeetMeRoom) {
        	val2 = new Integer(((MeetMeRoom)o2).getUsers().size());
        }
        // Integer comparison puts 2 before 10, where the text shown would put "10" first; reversed
        // swaps the operands.
        if (reversed) {
        	return val2.compareTo(val1);
        } else {
            return val1.compareTo(val2);
        }
        
	}

}
