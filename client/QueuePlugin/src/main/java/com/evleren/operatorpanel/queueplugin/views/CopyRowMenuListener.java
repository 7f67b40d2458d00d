/*
 * Menu action that copies a whole row of a QueueView table. The view and row are captured at
 * construction. On selection the text is built from the view table's columns, then replaces the
 * contents of the view's Clipboard as one plain-text string.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CopyRowMenuListener extends SelectionAdapter {
	private QueueView view;
	private final Object item;

	
	CopyRowMenuListener(QueueView view, Object item) {
		this.view = view;
		this.item = item;
	}
	
	/**
	 * Joins every visible text column as "name:value". For example, "Agent:1001 Penalty:2".
	 */
	public final void widgetSelected(final SelectionEvent arg0) {
		String text = "";
		// The column list is fetched at selection time, so a column hidden after the menu was
		// built is left out of the copied text.
		CustomTableColumn[] cols = this.view.table.getColumns();
		for (int i = 0; i < cols.length; i++) {
			// Hidden columns and columns without text are skipped.
			if( (cols[i] instanceof CustomTableTextColumn) && this.view.table.isColumnVisible( cols[i] ) ){
				CustomTableTextColumn tCol = (CustomTableTextColumn) cols[i];
				text += tCol.getName() + ":" + tCol.getText( this.item ) + " ";
			}
		}

		final TextTransfer textTransfer = TextTransfer.getInstance();
		// trim drops the trailing separator space. It also drops any leading space in the first
		// value.
		this.view.clipboard.setContents(new Object[] { text.trim() }, new Transfer[] { textTransfer });
	}
}
