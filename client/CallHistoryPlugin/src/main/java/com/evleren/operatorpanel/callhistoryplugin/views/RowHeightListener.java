/*
 * Applies one fixed row height to the table when its radio item in the settings menu is selected.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Adapter for user setting the row height.
 */
final class RowHeightListener
extends SelectionAdapter {
    
    private final CallHistoryComposite table;
    
    /**
     * A pixel height chosen when the menu is built, one of 10 to 50 in steps of 5.
     */
    private final int height;

    /**
     * ctr
     */
    RowHeightListener(
            final ColumnMenuBuilder parentInstance,
            final CallHistoryComposite parentTable,
            final int height) {
        super();
        this.table = parentTable;
        this.height = height;
    }
    
    public final void widgetSelected(final SelectionEvent e) {
        this.table.setRowHeight(this.height);
    }
}
