/*
 * Shows or hides one column of a call history table when that column's check item in the settings
 * menu is selected.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Adapter for user changing a column's visibility.
 */
final class ColumnToggleListener
extends SelectionAdapter {
    
    private final CallHistoryComposite table;

    /**
     * This list is shared with the menu builder and the other toggles; columnIndex picks this
     * listener's column from it.
     */
    private final Vector<ColumnType> columns;
    
    private final int columnIndex;
    
    /**
     * ctr
     */
    ColumnToggleListener(
            final ColumnMenuBuilder parentInstance,
            final CallHistoryComposite parentTable,
            final Vector<ColumnType> columns, 
            final int columnIndex) {
        super();
        this.table = parentTable;
        this.columns = columns;
        this.columnIndex = columnIndex;
    }

    public final void widgetSelected(final SelectionEvent e) {
        // Inverts the table's current visibility of the column rather than reading the item's
        // check mark.
        this.table.setColumnVisible(this.columns.get(this.columnIndex), ! this.table.isColumnVisible(this.columns.get(this.columnIndex)));
    }
}
