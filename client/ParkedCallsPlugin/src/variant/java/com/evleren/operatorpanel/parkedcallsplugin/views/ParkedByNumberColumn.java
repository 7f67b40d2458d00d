/*
 * Table column that shows, for each parked call, the number of whoever parked it, passed through
 * Utilities.maskPhoneNumber before display, and orders rows by that number as text.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

final class ParkedByNumberColumn extends CustomTableTextColumn {

	/**
	 * Constructor
	 * @param view the owning view
	 */
	ParkedByNumberColumn(final ParkedCallsView view, final String label,
			final int width, final boolean fixed, final boolean resizable,
			final boolean sortable, final int alignment, final boolean hideable) {
		super(label, width, true, true, false, 5, false);
	}
	
	@Override
	public final String getText(Object obj) {

		// Each row object must be a ParkedCall; any other type throws ClassCastException here.
		return Utilities.maskPhoneNumber(((ParkedCall) obj).getParkedByNumber());

	}

	public final int compareObjectOnSort(final Object container0,
			final Object container1, final boolean ascending) {

		/* Cast */
		final ParkedCall num0 = (ParkedCall) container0;
		final ParkedCall num1 = (ParkedCall) container1;

		/* Ascending */
		if (ascending) {
			// Comparison is textual and ignores case, so "9" orders after "10".
			return num1.getParkedByNumber().compareToIgnoreCase(
					num0.getParkedByNumber());
		} else {
			return num0.getParkedByNumber().compareToIgnoreCase(
					num1.getParkedByNumber());
		}

	}

}
