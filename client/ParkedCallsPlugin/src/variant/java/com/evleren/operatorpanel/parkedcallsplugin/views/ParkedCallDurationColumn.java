/*
 * Table column showing how long each parked call has been parked, recomputed from its park time on
 * every getText call, and sorting rows by that park time.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import java.util.Date;

final class ParkedCallDurationColumn extends CustomTableTextColumn {

	ParkedCallDurationColumn(final ParkedCallsView view, final String label,
			final int width, final boolean fixed, final boolean resizable,
			final boolean sortable, final int alignment, final boolean hideable) {
		super(label, width, fixed, resizable, sortable, alignment, hideable);
	}

	@Override
	public final String getText(Object obj) {

		// Elapsed seconds are park time minus now in milliseconds, divided by 1000 with
		// truncation, then made positive by Math.abs before formatting; a call parked 90500 ms ago
		// gives -90, then 90.
		return String.valueOf(Utilities
				.parseTime(Math
						.abs((((ParkedCall) obj).getParkTime() - new Date()
								.getTime()) / 1000L)));

	}

	public final int compareObjectOnSort(final Object container0,
			final Object container1, final boolean ascending) {

		/* Cast */
		final ParkedCall time0 = (ParkedCall) container0;
		final ParkedCall time1 = (ParkedCall) container1;

		/* Ascending */
		if (ascending) {
			// Sorting uses the park time rather than the elapsed seconds, so ascending puts the
			// earliest-parked call, with the longest duration, first.
			return (new Long(time0.getParkTime())
					.compareTo(new Long(time1.getParkTime())));
		} else {
			return (new Long(time1.getParkTime())
					.compareTo(new Long(time0.getParkTime())));
		}

	}

}
