/*
 * Copies one table row to the clipboard as a single line of plain text when its menu item is
 * selected. The listener keeps the VoiceMailComposite and the row object it was built with, and
 * reads the table's columns and their visibility at each selection. Column changes made after it
 * was created are therefore reflected in the copied text.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CopyRowListener extends SelectionAdapter {
	private final Object item;
	private VoiceMailComposite table;

	CopyRowListener(final VoiceMailComposite table, final Object item) {
		super();
		this.table = table;
		this.item = item;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public final void widgetSelected(final SelectionEvent e) {
		String contents = "";

		CustomTableColumn[] columns = this.table.table.getColumns();
		// Only visible text columns are copied, in column order, as "Name:Text " pairs, e.g.
		// "Name:Ann Number:100".
		for (int i = 0; i < columns.length; i++) {
			// Visible columns that are not text columns are skipped.
			if (columns[i] instanceof CustomTableTextColumn && this.table.table.isColumnVisible(columns[i])) {
				CustomTableTextColumn column = (CustomTableTextColumn) columns[i];
				contents = contents + column.getName() + ":" + column.getText(this.item) + " ";
			}
		}

		final Transfer dataType = TextTransfer.getInstance();
		// trim removes the trailing space after the last pair.
		final Object[] data = {contents.trim()};
		final Transfer[] dataTypes = {dataType};
		// The text is offered in a single format, plain text, and replaces whatever the clipboard
		// held before.
		this.table.clipboard.setContents(data, dataTypes);
	}
}
