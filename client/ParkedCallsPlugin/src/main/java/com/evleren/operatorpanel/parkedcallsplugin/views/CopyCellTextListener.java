/*
 * Copies the text that the given column shows for one row element to the view's shared clipboard
 * whenever the selection fires, offering it only as plain text.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CopyCellTextListener extends SelectionAdapter {
	private ParkedCallsView view;
	private final CustomTableTextColumn column;
	private final Object element;
	
	CopyCellTextListener(ParkedCallsView view, CustomTableTextColumn column, Object element) {
		this.view = view;
		this.column = column;
		this.element = element;
	}
	
	public void widgetSelected(SelectionEvent e) {
		TextTransfer textTransfer = TextTransfer.getInstance();
		// The text is read at selection time rather than at construction, so it shows the
		// element's state when the user picks the item.
		view.clipboard.setContents(new Object[] { column.getText(element) }, new Transfer[] { textTransfer });
	}

}
