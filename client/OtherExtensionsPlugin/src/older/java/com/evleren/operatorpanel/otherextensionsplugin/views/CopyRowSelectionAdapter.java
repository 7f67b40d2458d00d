/*
 * Copies a whole table row to the clipboard as plain text when selected.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CopyRowSelectionAdapter extends SelectionAdapter {
	private final Object row;
	private OtherExtensionTable owner;
	CopyRowSelectionAdapter(OtherExtensionTable owner, Object row)
	{
		this.owner = owner;
		this.row = row;
	}
	public final void widgetSelected(final SelectionEvent e)
	{
		// construct entire row
		String temp = "";
		CustomTableColumn[] columns = owner.table.getColumns();
		// Columns are visited in the table's order, and only visible text columns add a "name:text
		// " pair; for columns Name "Bob" and Ext "201" the result is "Name:Bob Ext:201 ".
		for (int i = 0; i < columns.length; i++)
		{
			if ((columns[i] instanceof CustomTableTextColumn) && owner.table.isColumnVisible(columns[i]))
			{
				CustomTableTextColumn column = (CustomTableTextColumn)columns[i];
				temp = temp + column.getName() + ":" + column.getText(this.row) + " ";
			}
		}
		Transfer transfer = TextTransfer.getInstance();
		// trim() removes the trailing space left by the last pair before the text goes to the
		// owner's shared clipboard.
		owner.clipboard.setContents(new Object[] { temp.trim()}, new Transfer[] { transfer });
	}

}
