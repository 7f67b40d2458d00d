/*
 * Menu item handler that turns the table's grid lines on or off, setting the opposite of what the
 * view currently reports.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class LinesVisibilityToggle extends SelectionAdapter {
	private ColumnMenuRunnable columnMenu = null;

	LinesVisibilityToggle( ColumnMenuRunnable context ){
		this.columnMenu = context;
	}

	public void widgetSelected( SelectionEvent event ) {
		columnMenu.holder.view.setLinesVisible(
				!columnMenu.holder.view.areLinesVisible() );
	}
}
