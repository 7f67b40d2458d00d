/*
 * Copies a single cell from a QueueView table. The view, a text column and a row are fixed at
 * construction. Selecting the item puts column.getText(row) on the view's Clipboard, replacing
 * what was there.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CopyCellMenuListener extends SelectionAdapter {
	private QueueView view;
	private final CustomTableTextColumn column;
	private final Object row;

	
	/**
	 * All three references are stored unchecked, so a null view or column fails only on selection.
	 */
	CopyCellMenuListener(QueueView view, CustomTableTextColumn column, Object row) {
		this.view = view;
		this.column = column;
		this.row = row;
	}
	
	/**
	 * The text is read from the row when the menu item is selected, not when the menu was built.
	 * It is offered only as plain text.
	 */
	public final void widgetSelected(SelectionEvent arg0) {
		final TextTransfer textTransfer = TextTransfer.getInstance();
		this.view.clipboard.setContents(new Object[] { column.getText( row ) }, new Transfer[] { textTransfer });
	}
}
