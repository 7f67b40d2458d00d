/*
 * Table column that shows each parked call's name and sorts rows by it; every row object must be a
 * ParkedCall.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

final class NameTextColumn extends CustomTableTextColumn {

	NameTextColumn(ParkedCallsView view, String header, int width, boolean moveable, boolean resizeable, 
			boolean sortable, int style, boolean image)
	{
		super(header, width, true, true, false, 5, false);
	}

	@Override
	public String getText(Object object) {
		ParkedCall parkedCall = (ParkedCall)object;
		return parkedCall.getName();
	}

	@Override
	public int compareObjectOnSort(Object o1, Object o2, boolean reverse) {
		ParkedCall c1 = (ParkedCall)o1;
		ParkedCall c2 = (ParkedCall)o2;
		// Comparison ignores case, so "Ann" and "ann" sort as equal; descending order comes from
		// swapping the operands rather than negating the result.
		if (reverse)
			return c2.getName().compareToIgnoreCase(c1.getName());
		else
			return c1.getName().compareToIgnoreCase(c2.getName());
	}
}
