/*
 * Copies one table row to the clipboard as text when its menu item is chosen. It joins the name
 * and cell text of every visible text column, in the table's current column order.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ParkedCallsCopyRowListener extends SelectionAdapter
{
	private ParkedCallsView view;
	private final Object item;

	ParkedCallsCopyRowListener(ParkedCallsView view, Object item)
	{
		super();
		this.view = view;
		this.item = item;
	}

	public final void widgetSelected(SelectionEvent arg0)
	{
		String formattedData = ""; //$NON-NLS-1$

		CustomTableColumn[] columns = view.table.getColumns();
		for (int i = 0; i < columns.length; i++)
		{
			if (columns[i] instanceof CustomTableTextColumn && view.table.isColumnVisible(columns[i]))
			{
				CustomTableTextColumn column = (CustomTableTextColumn) columns[i];
				// Each pair is written as name, colon, text and a space; for example, columns A
				// and B give "A:x B:y " before the trim drops the trailing space. With no visible
				// text column, an empty string is copied.
				formattedData = formattedData + column.getName() + ":" + column.getText(item) + " "; //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		// Copy what was selected
		TextTransfer text = TextTransfer.getInstance();
		view.clipboard.setContents(new Object[]
		{ formattedData.trim() }, new Transfer[]
		{ text });
	}
}
