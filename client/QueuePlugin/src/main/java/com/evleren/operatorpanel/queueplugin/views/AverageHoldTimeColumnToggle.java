/*
 * Menu selection handler for the queue view's average hold time column. On each selection it asks
 * the view whether the column is visible and writes back the negation.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Zmiana kolumny
 * 
 */
final class AverageHoldTimeColumnToggle extends SelectionAdapter {

    /**
     * ColumnMenuBuilder : var
     */
    private ColumnMenuBuilder owner;

    /**
     * Zmiana kolumny
     * 
     * @param colMenuBuilderPatternSimpleDynamicMenu
     */
    AverageHoldTimeColumnToggle(final ColumnMenuBuilder colMenuBuilderPatternSimpleDynamicMenu) {
        this.owner = colMenuBuilderPatternSimpleDynamicMenu;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Read and write both go through the same queueView, so a column changed by other code
        // still toggles from its real state.
        this.owner.controller.queueView.setColumnVisible(QueueColumn.AVERAGE_HOLD_TIME, !AverageHoldTimeColumnToggle.this.owner.controller.queueView.isColumnVisible(QueueColumn.AVERAGE_HOLD_TIME));
    }

}
