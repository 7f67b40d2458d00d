/*
 * Shows each held call's phone number passed through Utilities.maskPhoneNumber and sorts rows by
 * that number.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

final class NumberColumn extends CustomTableTextColumn {
	NumberColumn( HeldCallsView parentView, String title, int width, boolean resizable, boolean moveable, boolean hideable, int style, boolean isNumeric ){
		super( title, width, true, true, false, 5, false );
	}

	public String getText( Object element ) {
		HeldCall call = (HeldCall)element;
		return Utilities.maskPhoneNumber( call.getNumber() );
	}

	/**
	 * Sorting uses the call's unmasked number, not the displayed text, compared ignoring case. For
	 * descending order the operands are swapped.
	 */
	public int compareObjectOnSort(Object receiver, Object producer, boolean sortDescending ) {
		HeldCall connection1 = (HeldCall)receiver;
		HeldCall connection2 = (HeldCall)producer;

		if ( sortDescending ){
			return connection2.getNumber().compareToIgnoreCase( connection1.getNumber() );
		} else {
			return connection1.getNumber().compareToIgnoreCase( connection2.getNumber() );
		}
	}
}
