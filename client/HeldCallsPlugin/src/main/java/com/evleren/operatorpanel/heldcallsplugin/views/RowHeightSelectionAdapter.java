/*
 * Menu item handler bound to one fixed row height at construction; selecting the item applies that
 * height to the view reached through the column menu.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RowHeightSelectionAdapter extends SelectionAdapter {
	private ColumnMenuRunnable columnMenu = null;
	private final int rowHeight;

	RowHeightSelectionAdapter( ColumnMenuRunnable context, int targetHeight ){
		this.columnMenu = context;
		this.rowHeight = targetHeight;
	}

	public void widgetSelected( SelectionEvent event ) {
		columnMenu.holder.view.setRowHeight( rowHeight );
	}
}
