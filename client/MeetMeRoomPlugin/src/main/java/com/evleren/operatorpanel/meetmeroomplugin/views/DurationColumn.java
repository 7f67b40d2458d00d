/*
 * Tree column that shows how long each conference user has been in the room, measured from the
 * user's event time to now, and sorts rows by that event time; room rows show an empty cell.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import java.util.Date;

final class DurationColumn extends CustomTableTextColumn {
	DurationColumn(MeetMeRoomView view, String name, int width,
			boolean visible, boolean showHeaderMenu, boolean selectable,
			int columnBorder, boolean resizable) {
		super(name, width, true, true, false, 5, false);
	}

	@Override
	public final String getText(Object element) {
		if (element instanceof MeetMeRoom) {
			return "";
		}
		MeetMeUser user = (MeetMeUser) element;
		Date d = new Date();

		// eventTime is in milliseconds like Date.getTime. Integer division truncates toward zero,
		// then abs makes the result positive, e.g. an event 90,500 ms ago gives -90500/1000 = -90,
		// then 90 seconds.
		long secondsInCall = Math.abs((user.eventTime - d.getTime()) / 1000L);

		return Utilities.parseTime(secondsInCall);
	}

	/**
	 * Room rows sort as event time 0. Ascending order of event time puts the earliest joiner, that
	 * is, the longest duration, first.
	 */
	public final int compareObjectOnSort(Object o1, Object o2, boolean sortReversed) {
		Long eventTime1;
		if ((o1 instanceof MeetMeRoom)) {
			eventTime1 = new Long(0L);
		} else {
			MeetMeUser user1 = (MeetMeUser) o1;
			eventTime1 = new Long(user1.eventTime);
		}

		Long eventTime2;
		if ((o2 instanceof MeetMeRoom)) {
			eventTime2 = new Long(0L);
		} else {
			MeetMeUser user2 = (MeetMeUser) o2;
			eventTime2 = new Long(user2.eventTime);
		}

		if (sortReversed) {
			return eventTime2.compareTo(eventTime1);
		}
		return eventTime1.compareTo(eventTime2);
	}
}
