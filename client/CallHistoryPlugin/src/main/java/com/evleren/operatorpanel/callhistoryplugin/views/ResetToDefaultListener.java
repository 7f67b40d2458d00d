/*
 * Hands each selection of its push item in the settings menu straight to the table's
 * resetToDefaults; the table reference is its only state.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Resets the table settings to their defaults.
 */
final class ResetToDefaultListener
extends SelectionAdapter {
    
    private final CallHistoryComposite table;
    
    /**
     * ctr
     */
    ResetToDefaultListener(
            final ColumnMenuBuilder parentInstance,
            final CallHistoryComposite parentTable) {
        super();
        this.table = parentTable;
    }
    
    public final void widgetSelected(final SelectionEvent e) {
        this.table.resetToDefaults();
    }
    
}
