/*
 * Table column that shows each parked call's lot number and sorts rows by it; every row object
 * must be a ParkedCall.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

final class LotTextColumn extends CustomTableTextColumn {

	LotTextColumn(ParkedCallsView view, String header, int width, boolean moveable, boolean resizeable, 
			boolean sortable, int style, boolean image)
	{
		super(header, width, true, true, false, 5, false);
	}

	@Override
	public String getText(Object object) {
		ParkedCall parkedCall = (ParkedCall)object;
		return parkedCall.getLotNumber();
	}

	@Override
	public int compareObjectOnSort(Object o1, Object o2, boolean reverse) {
		ParkedCall c1 = (ParkedCall)o1;
		ParkedCall c2 = (ParkedCall)o2;
		// Comparison ignores case, so "a1" and "A1" sort as equal; descending order comes from
		// swapping the two operands rather than negating the result.
		if (reverse)
			return c2.getLotNumber().compareToIgnoreCase(c1.getLotNumber());
		else
			return c1.getLotNumber().compareToIgnoreCase(c2.getLotNumber());
	}
}
