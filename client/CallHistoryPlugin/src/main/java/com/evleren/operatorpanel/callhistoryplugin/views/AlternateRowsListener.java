/*
 * Flips one call history table's alternating row background each time its menu item is selected.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Adapter for user toggling the row background colors' alternation.
 */
final class AlternateRowsListener
extends SelectionAdapter {
    
    private final CallHistoryComposite table;
    
    /**
     * ctr
     */
    AlternateRowsListener(
            final ColumnMenuBuilder parentInstance,
            final CallHistoryComposite parentTable) {
        super();
        this.table = parentTable;
    }

    public final void widgetSelected(final SelectionEvent e) {
        // The new value is the inverse of the table's own current state, not of the menu item's
        // check mark.
        this.table.setAlternatingRowBackground(!this.table.hasAlternatingRowBackground());
    }
}
