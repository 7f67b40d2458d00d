/*
 * Table column that shows each call history item's dateAndTime, a millisecond timestamp, in the
 * default locale's date and time format and sorts rows by that time.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile.CallHistoryItem;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import java.text.DateFormat;
import java.util.Date;

final class DateTimeColumn extends CustomTableTextColumn {

	DateTimeColumn(CallHistoryComposite table, String label, int width,
			boolean resizeable, boolean moveable, boolean sticky,
			int sortDirection, boolean interrupt) {
		super(label, width, false, true, false, 5, false);
	}

	/**
	 * The element must be a Profile.CallHistoryItem; any other type throws ClassCastException.
	 */
	public final String getText(Object element) {
		return DateFormat.getDateTimeInstance().format(
				new Date(((Profile.CallHistoryItem) element).dateAndTime));
	}

	public final int compareObjectOnSort(Object interOne, Object interTwo,
			boolean reverse) {
		CallHistoryItem one = (CallHistoryItem) interOne;
		CallHistoryItem two = (CallHistoryItem) interTwo;
		Long a = new Long(one.dateAndTime);
		Long b = new Long(two.dateAndTime);
		// reverse swaps the operands: with times 1000 and 2000, the reversed compare gives a
		// positive result, so the later call sorts first.
		if (reverse)
			return b.compareTo(a);
		else
			return a.compareTo(b);
	}
}
