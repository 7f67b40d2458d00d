/*
 * Table column for room rows that shows each room's name next to an icon chosen by whether the
 * room has users, and sorts rows by name ignoring case.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.customtable.columns.CustomTableImageTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

final class MeetMeRoomNameColumn extends CustomTableImageTextColumn {

	MeetMeRoomNameColumn(MeetMeRoomView viewRef,String name, int width, boolean sortable, boolean visible,
			boolean showDefaultSortingIndicators, int sortOrder,
			int sortingPriority, boolean reverseSort) {

		super(name, width, true, true, false, 5, 5, false);
	}

    @Override
    public final String getText(Object rowElement) {
        if (rowElement instanceof MeetMeRoom) {
            return ((MeetMeRoom)rowElement).getName();
        } else {
            // Any non-room row gets empty text, which sorts before every non-empty name.
            return "";
        }
    }

	@Override
	public final Image getImage(Object rowElement) {
		if (rowElement instanceof MeetMeRoom) {
	        if (((MeetMeRoom)rowElement).getUsers().isEmpty()) {
	            return ImageBank.getImage("meetMeRoomOff");
	        } else {
	            return ImageBank.getImage("meetMeRoom");
	        }
		} else {
			return null;
		}
	}

	@Override
	public final int compareObjectOnSort(Object o1, Object o2, boolean reversed) {
        // Reversed swaps the operands, e.g. "alpha" vs "Beta" gives a negative result ascending
        // and a positive one reversed.
        if (reversed) {
            return getText(o2).compareToIgnoreCase(getText(o1));
        } else {
            return getText(o1).compareToIgnoreCase(getText(o2));
        }
	}

}
