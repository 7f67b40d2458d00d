/*
 * Shows the note text attached to each held call and sorts rows by it.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

final class NoteColumn extends CustomTableTextColumn {
	NoteColumn( HeldCallsView parent, String title, int width, boolean resizable, boolean moveable, boolean hideable, int style, boolean isNumeric ){
		super( title, width, true, true, true, 5, true );
	}

	public String getText( Object element ) {
		HeldCall call = (HeldCall)element;
		return call.getNote();
	}

	/**
	 * Notes compare alphabetically ignoring case, so "a" sorts before "B" ascending and after it
	 * descending, where the operands are swapped.
	 */
	public int compareObjectOnSort(Object receiver, Object producer, boolean sortDescending ) {
		HeldCall connection1 = (HeldCall)receiver;
		HeldCall connection2 = (HeldCall)producer;

		if ( sortDescending ){
			return connection2.getNote().compareToIgnoreCase( connection1.getNote() );
		} else {
			return connection1.getNote().compareToIgnoreCase( connection2.getNote() );
		}
	}
}
