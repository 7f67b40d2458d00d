/*
 * Menu selection handler for the queue view's longest current hold time column. It reaches the
 * view through the owning builder's controller and flips the column's visibility.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Zmiana kolumny
 * 
 */
final class LongestHoldTimeColumnToggle extends SelectionAdapter {

    /**
     * ColumnMenuBuilder : var
     */
    private ColumnMenuBuilder owner;

    /**
     * Zmiana kolumny
     * 
     * @param colMenuBuilderPatternSimpleDynamicMenu
     */
    LongestHoldTimeColumnToggle(final ColumnMenuBuilder colMenuBuilderPatternSimpleDynamicMenu) {
        this.owner = colMenuBuilderPatternSimpleDynamicMenu;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // The state is queried on each click and set to its negation, so a visible column hides
        // and a hidden one reappears.
        this.owner.controller.queueView.setColumnVisible(QueueColumn.LONGEST_CURRENT_HOLD_TIME, !LongestHoldTimeColumnToggle.this.owner.controller.queueView.isColumnVisible(QueueColumn.LONGEST_CURRENT_HOLD_TIME));
    }

}
