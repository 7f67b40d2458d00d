/*
 * Menu item handler that hides the number column when it is visible and shows it when it is
 * hidden, via the view behind the column menu's holder.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class NumberVisibilityToggle extends SelectionAdapter {
	private ColumnMenuRunnable columnMenu = null;

	NumberVisibilityToggle( ColumnMenuRunnable context ){
		this.columnMenu = context;
	}

	public void widgetSelected( SelectionEvent event ) {
		columnMenu.holder.view.setColumnVisible(
				SortColumn.NUMBER, !columnMenu.holder.view.isColumnVisible( SortColumn.NUMBER ));
	}
}
