/*
 * Shows how long each held call has waited on hold and sorts rows by the moment it was put on
 * hold.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import java.util.Date;

final class DurationColumn extends CustomTableTextColumn {
	DurationColumn( HeldCallsView view, String title, int width, boolean resizable, boolean moveable, boolean hideable, int style, boolean isNumeric ){
		super( title, width, false, true, false, 5, false );
	}

	public String getText( Object element ) {
		HeldCall call = (HeldCall)element;

		// This is the number of milliseconds since the call was held. For example, 125400 ms
		// becomes 125 seconds after integer division, and a hold time later than the local clock
		// is shown by its magnitude.
		long callDuration = new Date().getTime() - call.getTimeHeld();

		return Utilities.parseTime( Math.abs( callDuration / 1000 ) );
	}

	public int compareObjectOnSort(Object receiver, Object producer, boolean sortDescending ) {
		HeldCall connection1 = (HeldCall)receiver;
		HeldCall connection2 = (HeldCall)producer;

		// An earlier hold time means a longer wait, so descending duration compares hold times
		// ascending. A call held at 1000 sorts before one held at 5000.
		if ( sortDescending ){
			return new Long( connection1.getTimeHeld() ).compareTo( new Long( connection2.getTimeHeld() ) );
		} else {
			return new Long( connection2.getTimeHeld() ).compareTo( new Long( connection1.getTimeHeld() ) );
		}
	}
}
