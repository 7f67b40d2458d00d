/*
 * Copies a whole row to the table's clipboard as one plain text line, built from every visible
 * text column.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies the complete call history item to the clipboard.
 *
 */
final class CopyRowListener
extends SelectionAdapter {
    
    private CallHistoryComposite table;
    
    private final Object item;
    
    CopyRowListener(
            final CallHistoryComposite parentTable,
            final Object item) {
        super();
        this.table = parentTable;
        this.item = item;
    }

    public final void widgetSelected(final SelectionEvent e) {
        String str = ""; //$NON-NLS-1$
        CustomTableColumn[] tableColumns = this.table.table.getColumns();
        // Columns are taken in the order getColumns returns them, and hidden columns and non-text
        // columns are skipped.
        for (int i = 0; i < tableColumns.length; i ++) {
            if (tableColumns[i] instanceof CustomTableTextColumn && this.table.table.isColumnVisible(tableColumns[i])) {
                CustomTableTextColumn textColumn = (CustomTableTextColumn)tableColumns[i];
                // Each part is the name, a colon, the text and a space. With Name showing Ann and
                // Number showing 123, the string is "Name:Ann Number:123 " before trimming.
                str += textColumn.getName() + ":" + textColumn.getText(this.item) + " "; //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        // Drops the last separator space; with no visible text column the copied text is empty.
        str = str.trim();
        final Transfer transfer = TextTransfer.getInstance();
        this.table.clipboard.setContents(new Object[] {str}, new Transfer[] {transfer});
    }
}
