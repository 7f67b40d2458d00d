/*
 * Menu item handler that hides the name column when it is visible and shows it when it is hidden,
 * using the view found through the column menu's holder.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class NameVisibilityToggle extends SelectionAdapter {
	private ColumnMenuRunnable columnMenu = null;

	NameVisibilityToggle( ColumnMenuRunnable context ){
		this.columnMenu = context;
	}

	public void widgetSelected( SelectionEvent event ) {
		columnMenu.holder.view.setColumnVisible(
				SortColumn.NAME, !columnMenu.holder.view.isColumnVisible( SortColumn.NAME ));
	}
}
