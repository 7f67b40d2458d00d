/*
 * Copies the text one column shows for one row to the table's clipboard as plain text when its
 * menu item is selected.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies one cell's content to the clipboard.
 *
 */
final class CopyCellListener
extends SelectionAdapter {
    
    private CallHistoryComposite table;

    /**
     * The column and item are fixed when the listener is made, but the text is read from them only
     * at selection time.
     */
    private final CustomTableTextColumn column;
    
    private final Object item;
    
    CopyCellListener(
            final CallHistoryComposite parentTable,
            final CustomTableTextColumn column,
            final Object item) {
        super();
        this.table = parentTable;
        this.column = column;
        this.item = item;
    }

    public final void widgetSelected(final SelectionEvent e) {
        final Transfer transfer = TextTransfer.getInstance();
        // The copied value is the column's displayed text; for a NumberColumn that is the masked
        // number.
        this.table.clipboard.setContents(new Object[] {this.column.getText(this.item)}, new Transfer[] {transfer});
    }
}
