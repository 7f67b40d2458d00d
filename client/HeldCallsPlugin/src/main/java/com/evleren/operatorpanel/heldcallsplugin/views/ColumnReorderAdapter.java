/*
 * Records the new position of each held-calls column in the view's settings after the user drags
 * columns into a new order.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

final class ColumnReorderAdapter extends CustomTableColumnReorderAdapter {
	private HeldCallsView view = null;

	ColumnReorderAdapter( HeldCallsView parent ){
		this.view = parent;
	}

	public void columnsReorderd( CustomTableColumn[] modifiedOrder ) {
		// The array index is the new position. For the order number, name, duration, note, the
		// keys receive 0, 1, 2 and 3, and any column other than these four is skipped.
		for ( int i = 0; i < modifiedOrder.length; i++ ){
			if ( modifiedOrder[i] == view.nameColumn ){
				view.settings.setValue( view.nameOrderKey, i );
			} else
			if ( modifiedOrder[i] == view.numberColumn ){
				view.settings.setValue( view.numberOrderKey, i );
			} else
			if ( modifiedOrder[i] == view.noteColumn ){
				view.settings.setValue( view.noteOrderKey, i );
			} else
			if ( modifiedOrder[i] == view.durationColumn ){
				view.settings.setValue( view.durationOrderKey, i );
			}
		}
	}
}
