/*
 * Toggles the note column from the settings menu, reaching the view through the menu's holder.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shows or hides the note column from the column settings menu.
 */
final class NoteColumnToggleListener extends SelectionAdapter {

	private ColumnMenuRunnable columnMenu = null;

	NoteColumnToggleListener( ColumnMenuRunnable context ){
		this.columnMenu = context;
	}

	/**
	 * Flips the view's current visibility instead of reading the item's check mark; the view also
	 * stores the new value.
	 */
	public void widgetSelected( SelectionEvent event ) {
		columnMenu.holder.view.setColumnVisible(
				SortColumn.NOTE, !columnMenu.holder.view.isColumnVisible( SortColumn.NOTE ));
	}
}
