/*
 * Puts one cell's text on the clipboard when selected; the column and row are fixed at
 * construction, but the text is read from the column at selection time, so it reflects the row's
 * value at that moment.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CopyTextSelectionAdapter extends SelectionAdapter {
	private final Object item;
	private final CustomTableTextColumn column;
	private OtherExtensionTable owner;
	CopyTextSelectionAdapter(OtherExtensionTable owner, CustomTableTextColumn column, Object item)
	{
		this.owner = owner;
		this.column = column;
		this.item = item;
	}
	public final void widgetSelected(final SelectionEvent e)
	{
		Transfer transfer = TextTransfer.getInstance();
		// The contents replace whatever the owner's clipboard held, as plain text only.
		owner.clipboard.setContents(new Object[] { column.getText(item)}, new Transfer[] { transfer });
	}

}
