/*
 * Menu item handler bound to one fixed font size at construction; selecting the item applies that
 * size to the view reached through the column menu.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FontSizeSelectionAdapter extends SelectionAdapter {
	private ColumnMenuRunnable columnMenu = null;
	private final int fontSize;

	FontSizeSelectionAdapter( ColumnMenuRunnable context, int targetSize ){
		this.columnMenu = context;
		this.fontSize = targetSize;
	}

	public void widgetSelected( SelectionEvent event ) {
		columnMenu.holder.view.setFontSize( fontSize );
	}
}
