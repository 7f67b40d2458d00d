/*
 * Menu selection handler for the queue view's max-calls column; each selection sets the column's
 * visibility to the opposite of what the view reports.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Zmiana kolumny
 * 
 */
final class MaxCallsColumnToggle extends SelectionAdapter {

    /**
     * ColumnMenuBuilder : var
     */
    private ColumnMenuBuilder owner;

    /**
     * Zmiana kolumny
     * 
     * @param colMenuBuilderPatternSimpleDynamicMenu
     */
    MaxCallsColumnToggle(final ColumnMenuBuilder colMenuBuilderPatternSimpleDynamicMenu) {
        this.owner = colMenuBuilderPatternSimpleDynamicMenu;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Querying the view each time keeps the toggle in step with changes made by other code.
        this.owner.controller.queueView.setColumnVisible(QueueColumn.MAX_CALLS, !MaxCallsColumnToggle.this.owner.controller.queueView.isColumnVisible(QueueColumn.MAX_CALLS));
    }

}
