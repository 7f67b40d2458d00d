/*
 * Shows each held call's name and sorts rows by it.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

final class NameColumn extends CustomTableTextColumn {
	NameColumn( HeldCallsView view, String title, int width, boolean resizable, boolean moveable, boolean hideable, int style, boolean isNumeric ){
		super( title, width, true, true, false, 5, false );
	}

	public String getText( Object element ) {
		HeldCall call = (HeldCall)element;
		return call.getName();
	}

	/**
	 * The comparison ignores case, so "alice" and "Alice" tie. Descending order is made by
	 * swapping the two operands rather than negating the result.
	 */
	public int compareObjectOnSort(Object receiver, Object producer, boolean sortDescending ) {
		HeldCall connection1 = (HeldCall)receiver;
		HeldCall connection2 = (HeldCall)producer;

		if ( sortDescending ){
			return connection2.getName().compareToIgnoreCase( connection1.getName() );
		} else {
			return connection1.getName().compareToIgnoreCase( connection2.getName() );
		}
	}
}
