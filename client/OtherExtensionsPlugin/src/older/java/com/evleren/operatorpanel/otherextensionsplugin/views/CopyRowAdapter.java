/*
 * Copies a whole row to the owner's clipboard as plain text. The text is built from the visible
 * text columns, in the tree's column order, as name:value pairs separated by spaces.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CopyRowAdapter extends SelectionAdapter { 

	private ExtensionTablePanel owner;
	private final Object row;
	
	CopyRowAdapter(ExtensionTablePanel owner, Object row) {
		this.owner = owner;
		this.row = row;
		}
	
	public final void widgetSelected(@SuppressWarnings("unused") SelectionEvent event) {
		String rowText = ""; //$NON-NLS-1$
		CustomTableColumn[] columns = owner.tree.getColumns();
		for(int index = 0; index < columns.length; index++) {
			// Button columns and any other non-text columns are skipped, as are hidden columns on
			// the next line.
			if (!(columns[index] instanceof CustomTableTextColumn)) continue;
			if (!owner.tree.isColumnVisible(columns[index])) continue;
			CustomTableTextColumn column = (CustomTableTextColumn) columns[index];
			rowText += column.getName() + ":" + column.getText(row) + " "; //$NON-NLS-1$
			}
		TextTransfer textTransfer = TextTransfer.getInstance();
		// The trim removes the trailing space. For columns Name and Number with values desk and
		// 101, the clipboard gets "Name:desk Number:101".
		owner.clipboard.setContents(new Object[] {rowText.trim()}, new Transfer[] {textTransfer});
		}
	}
