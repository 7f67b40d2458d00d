package com.evleren.operatorpanel.callhistoryplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Adapter for user changing the fit of columns into the table's area.
 */
final class ExpandColumnsListener
extends SelectionAdapter {
    
    private final CallHistoryComposite table;
    
    /**
     * ctr
     */
    ExpandColumnsListener(
            final ColumnMenuBuilder parentInstance,
            final CallHistoryComposite parentTable) {
        super();
        this.table = parentTable;
    }

    /**
     * Flips the table's current fit state rather than reading the check mark.
     */
    public final void widgetSelected(final SelectionEvent e) {
        this.table.setFitColumns(!this.table.isFitColumns());
    }
}
