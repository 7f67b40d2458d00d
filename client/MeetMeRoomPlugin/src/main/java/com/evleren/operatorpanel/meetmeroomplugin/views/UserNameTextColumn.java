/*
 * Table column that shows a conference participant's caller ID name. Room rows show an empty
 * string.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

final class UserNameTextColumn extends CustomTableTextColumn {
		UserNameTextColumn(MeetMeRoomView view, String label, int minWidth, boolean canFit, boolean isDefault, boolean canSort, int sortPriority, boolean canHide) {
			super(label, minWidth, true, true, false, 5, false);
		}
		public final String getText(Object object) {
			// Any object that is not a room is cast to MeetMeUser, so other types throw
			// ClassCastException, and a null callerIdName would throw NullPointerException when
			// sorting.
			if (object instanceof MeetMeRoom)
				return ""; //$NON-NLS-1$
			else
				return ((MeetMeUser)object).callerIdName;
		}

		public final int compareObjectOnSort(final Object object1,
				final Object object2, final boolean isSortReversed) {
			// Compares the shown names without regard to case and swaps the operands when
			// reversed, so room rows sort first in ascending order.
			if (isSortReversed)
				return getText(object2).compareToIgnoreCase(getText(object1));
			else
				return getText(object1).compareToIgnoreCase(getText(object2));
		}			
	}
