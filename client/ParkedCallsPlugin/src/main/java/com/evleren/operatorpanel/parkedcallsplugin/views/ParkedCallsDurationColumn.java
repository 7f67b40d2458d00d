/*
 * Table column showing how long each parked call has been waiting, formatted by
 * Utilities.parseTime, and sorting rows by park time.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import java.util.Date;

final class ParkedCallsDurationColumn extends CustomTableTextColumn
{
	ParkedCallsDurationColumn(ParkedCallsView view, String name, int width, boolean resizable, boolean moveable, boolean selectable, int alignment, boolean visible)
	{
		// Only name and width are passed on; the other superclass arguments are fixed here
		// whatever the caller supplies.
		super(name, width, false, true, false, 5, false);
	}

	@Override
	public final String getText(Object element)
	{
		// Elapsed seconds are the absolute gap between park time and now, divided by 1000 with
		// truncation. For example, a call parked 90500 ms ago gives 90.
		return String.valueOf(Utilities.parseTime(Math.abs((((ParkedCall) element).getParkTime() - new Date().getTime()) / 1000)));
	}
	
	@Override
	public final int compareObjectOnSort(Object e1, Object e2, boolean descending)
	{
		// Descending orders earlier park times first, so the longest-parked call leads. The other
		// branch puts the most recently parked call first.
		if (descending) return new Long(((ParkedCall)e1).getParkTime()).compareTo(new Long(((ParkedCall)e2).getParkTime()));
		return new Long(((ParkedCall)e2).getParkTime()).compareTo(new Long(((ParkedCall)e1).getParkTime()));
	}
}
