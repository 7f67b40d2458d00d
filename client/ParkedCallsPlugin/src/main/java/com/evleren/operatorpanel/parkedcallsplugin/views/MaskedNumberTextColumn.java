/*
 * Table column that shows each parked call's number after passing it through
 * Utilities.maskPhoneNumber, and sorts rows by that number.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

final class MaskedNumberTextColumn extends CustomTableTextColumn {

	MaskedNumberTextColumn(ParkedCallsView view, String header, int width, boolean moveable, boolean resizeable, 
			boolean sortable, int style, boolean image)
	{
		super(header, width, true, true, false, 5, false);
	}

	@Override
	public String getText(Object object) {
		ParkedCall parkedCall = (ParkedCall)object;
		return Utilities.maskPhoneNumber(parkedCall.getNumber());
	}

	@Override
	public int compareObjectOnSort(Object o1, Object o2, boolean reverse) {
		ParkedCall c1 = (ParkedCall)o1;
		ParkedCall c2 = (ParkedCall)o2;
		// Sorting compares the raw numbers, not the masked text on screen, so row order follows
		// the underlying values even where masking hides them; the comparison ignores case, and
		// reverse order swaps the operands.
		if (reverse)
			return c2.getNumber().compareToIgnoreCase(c1.getNumber());
		else
			return c1.getNumber().compareToIgnoreCase(c2.getNumber());
	}

}
