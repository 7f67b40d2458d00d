/*
 * Menu listener bound to one row height chosen at construction; selecting its item sets that
 * height on the parked calls view reached through the builder's owner.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RowHeightSelectionListener extends SelectionAdapter {
    private final int rowHeight;

    private ParkedCallsContextMenuBuilder state;

    RowHeightSelectionListener(ParkedCallsContextMenuBuilder builder, int selectedRowHeight) {
        this.state = builder;
        this.rowHeight = selectedRowHeight;
    }

    public final void widgetSelected(SelectionEvent e) {
        this.state.owner.view.setRowHeight(this.rowHeight);
    }
}
