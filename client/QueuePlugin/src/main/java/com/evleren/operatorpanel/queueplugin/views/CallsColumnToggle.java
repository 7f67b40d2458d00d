/*
 * Menu selection handler that toggles the queue view's calls column through the owning menu
 * builder's controller.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Zmiana kolumny
 * 
 */
final class CallsColumnToggle extends SelectionAdapter {

    /**
     * ColumnMenuBuilder : var
     */
    private ColumnMenuBuilder owner;

    /**
     * Zmiana kolumny
     * 
     * @param colMenuBuilderPatternSimpleDynamicMenu
     */
    CallsColumnToggle(final ColumnMenuBuilder colMenuBuilderPatternSimpleDynamicMenu) {
        this.owner = colMenuBuilderPatternSimpleDynamicMenu;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // The visibility is looked up on each click and set to its opposite, so repeated clicks
        // alternate hide and show.
        this.owner.controller.queueView.setColumnVisible(QueueColumn.CALLS, !CallsColumnToggle.this.owner.controller.queueView.isColumnVisible(QueueColumn.CALLS));
    }

}
