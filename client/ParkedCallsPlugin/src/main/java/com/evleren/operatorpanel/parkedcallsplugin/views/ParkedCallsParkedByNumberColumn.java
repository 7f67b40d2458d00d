/*
 * Table column showing the number that parked each call, masked by Utilities.maskPhoneNumber, and
 * sorting rows by that number case-insensitively.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

final class ParkedCallsParkedByNumberColumn extends CustomTableTextColumn
{
	ParkedCallsParkedByNumberColumn(ParkedCallsView view, String name, int width, boolean resizable, boolean moveable, boolean selectable, int alignment, boolean visible)
	{
		super(name, width, true, true, false, 5, false);
	}

	@Override
	public final String getText(Object element)
	{
		// Only the displayed text is masked; the sorting below compares the raw, unmasked numbers.
		return Utilities.maskPhoneNumber(((ParkedCall) element).getParkedByNumber());
	}

	@Override
	public final int compareObjectOnSort(Object e1, Object e2, boolean descending)
	{
		// Descending swaps the operands, so rows run from the last number to the first in
		// case-insensitive order.
		if (descending) return ((ParkedCall)e2).getParkedByNumber().compareToIgnoreCase(((ParkedCall)e1).getParkedByNumber());
		return ((ParkedCall)e1).getParkedByNumber().compareToIgnoreCase(((ParkedCall)e2).getParkedByNumber());
	}
}
