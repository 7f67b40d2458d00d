/*
 * Table column that shows each parked call's note text and sorts rows by note, ignoring case.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

final class ParkedCallsNoteColumn extends CustomTableTextColumn
{
	ParkedCallsNoteColumn(ParkedCallsView view, String name, int width, boolean resizable, boolean moveable, boolean selectable, int alignment, boolean visible)
	{
		// Only name and width are taken from the caller; the remaining superclass arguments are
		// fixed here.
		super(name, width, true, true, true, 5, true);
	}

	@Override
	public final String getText(Object element)
	{
		return ((ParkedCall) element).getNote();
	}
	
	@Override
	public final int compareObjectOnSort(Object e1, Object e2, boolean descending)
	{
		// Descending compares the second note to the first, reversing the case-insensitive
		// alphabetical order.
		if (descending) return ((ParkedCall)e2).getNote().compareToIgnoreCase(((ParkedCall)e1).getNote());
		return ((ParkedCall)e1).getNote().compareToIgnoreCase(((ParkedCall)e2).getNote());
	}
}
