/*
 * Copies one cell's text to the owner's clipboard as plain text when a menu item is selected; the
 * text comes from a text column for a fixed row.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CopyCellAdapter extends SelectionAdapter { 

	private ExtensionTablePanel owner;
	private final CustomTableTextColumn column;
	private final Object row;
	
	CopyCellAdapter(ExtensionTablePanel owner, CustomTableTextColumn column, Object row) {
		this.owner = owner;
		this.column = column;
		this.row = row;
		}
	
	public final void widgetSelected(@SuppressWarnings("unused") SelectionEvent event) {
		TextTransfer textTransfer = TextTransfer.getInstance();
		// The column and row are fixed when the adapter is built, but the text is read only at
		// selection time; setting the contents replaces whatever the clipboard held.
		owner.clipboard.setContents(new Object[] {column.getText(row)}, new Transfer[] {textTransfer});
		}
	}
