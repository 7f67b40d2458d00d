/*
 * Table column that labels each room as dynamic when it is temporary and static otherwise. Rows
 * that are not rooms get an empty string.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

final class RoomTypeTextColumn extends CustomTableTextColumn {
		RoomTypeTextColumn(MeetMeRoomView view, String label, int minWidth, boolean canFit, boolean isDefault, boolean canSort, int sortPriority, boolean canHide) {
			super(label, minWidth, true, true, false, 5, false);
		}
		public final String getText(Object object) {
			if (object instanceof MeetMeRoom) {
				return (((MeetMeRoom)object).isTemp() ? Messages.MeetMeRoomView_dynamic_label : Messages.MeetMeRoomView_static_label);
			}
			return ""; //$NON-NLS-1$
		}

		public final int compareObjectOnSort(final Object object1,
				final Object object2, final boolean isSortReversed) {
			// Sorts on the shown text without regard to case and swaps the operands when reversed.
			// Two dynamic rooms compare as 0, and empty non-room rows sort first in ascending
			// order.
			if (isSortReversed)
				return getText(object2).compareToIgnoreCase(getText(object1));
			else
				return getText(object1).compareToIgnoreCase(getText(object2));
		}			
	}
