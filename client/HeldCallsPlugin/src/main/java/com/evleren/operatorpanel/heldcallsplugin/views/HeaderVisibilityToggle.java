/*
 * Menu item handler that shows the table header when it is hidden and hides it when it is shown,
 * each time the item is selected.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class HeaderVisibilityToggle extends SelectionAdapter {
	private ColumnMenuRunnable columnMenu = null;

	HeaderVisibilityToggle( ColumnMenuRunnable context ){
		this.columnMenu = context;
	}

	public void widgetSelected( SelectionEvent event ) {
		columnMenu.holder.view.setHeaderVisible(
				!columnMenu.holder.view.isHeaderVisible() );
	}
}
