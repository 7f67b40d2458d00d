/*
 * Builds a one-line text summary of one table element and puts it on the view's clipboard as plain
 * text. Only text columns that are currently visible contribute, each as name, colon and cell
 * text, in column order.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CopyToClipboardListener extends SelectionAdapter {
    private HeldCallsView view;

    private final Object element;

    CopyToClipboardListener(final HeldCallsView inView, final Object obj) {
        super();
        this.view = inView;
        this.element = obj;
    }

    public final void widgetSelected(final SelectionEvent e) {
        String data = "";
        final CustomTableColumn[] columns = this.view.table.getColumns();
        // With visible text columns Name and Number this yields "Name:Caller Number:100"; trim
        // drops the trailing space after the last pair. If no column qualifies, an empty string is
        // copied.
        for (int i = 0; i < columns.length; ++i) {
            if (columns[i] instanceof CustomTableTextColumn
                    && this.view.table.isColumnVisible(columns[i])) {
                final CustomTableTextColumn column = (CustomTableTextColumn) columns[i];
                data = data + column.getName() + ":" + column.getText(this.element) + " ";
            }
        }
        final TextTransfer textTransfer = TextTransfer.getInstance();
        this.view.clipboard.setContents(new Object[] {
            data.trim()
        }, new Transfer[] {
            textTransfer
        });
    }
}
