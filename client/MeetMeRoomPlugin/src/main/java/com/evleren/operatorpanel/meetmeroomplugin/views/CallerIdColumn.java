/*
 * Tree column that shows each conference user's caller id number, masked through Utilities, and
 * sorts rows by that number; room rows show an empty cell.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

final class CallerIdColumn extends CustomTableTextColumn {
	CallerIdColumn(MeetMeRoomView view, String name, int width,
			boolean visible, boolean showHeaderMenu, boolean selectable,
			int columnBorder, boolean resizable) {
		// Only name and width come from the caller; the view, visibility, menu, selection, border
		// and resize arguments are ignored and fixed values are passed instead.
		super(name, width, true, true, false, 5, false);
	}

	@Override
	public final String getText(Object element) {
		if (element instanceof MeetMeRoom) {
			return "";
		}
		MeetMeUser user = (MeetMeUser) element;

		return Utilities.maskPhoneNumber(user.callerIdNumber);
	}

	/**
	 * Room rows compare as an empty string, so in ascending order they come before any non-empty
	 * id. The comparison ignores case, so "ABC" and "abc" compare as equal.
	 */
	public final int compareObjectOnSort(Object o1, Object o2, boolean sortReversed) {
		String callerId1;
		if ((o1 instanceof MeetMeRoom)) {
			callerId1 = "";
		} else {
			MeetMeUser user1 = (MeetMeUser) o1;
			callerId1 = user1.callerIdNumber;
		}

		String callerId2;
		if ((o2 instanceof MeetMeRoom)) {
			callerId2 = "";
		} else {
			MeetMeUser user2 = (MeetMeUser) o2;
			callerId2 = user2.callerIdNumber;
		}

		if (sortReversed) {
			return callerId2.compareToIgnoreCase(callerId1);
		}
		return callerId1.compareToIgnoreCase(callerId2);
	}
}
