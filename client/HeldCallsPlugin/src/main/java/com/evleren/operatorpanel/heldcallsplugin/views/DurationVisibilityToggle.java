/*
 * Menu item handler that flips the duration column between shown and hidden, reading the current
 * state from the view reached through the column menu's holder.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DurationVisibilityToggle extends SelectionAdapter {
	private ColumnMenuRunnable columnMenu = null;

	DurationVisibilityToggle( ColumnMenuRunnable context ){
		this.columnMenu = context;
	}

	public void widgetSelected( SelectionEvent event ) {
		columnMenu.holder.view.setColumnVisible(
				SortColumn.DURATION, !columnMenu.holder.view.isColumnVisible( SortColumn.DURATION ));
	}
}
