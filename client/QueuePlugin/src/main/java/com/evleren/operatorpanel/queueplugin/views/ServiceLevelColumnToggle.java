/*
 * Menu selection handler for the queue view's service level column. On each selection it asks the
 * view, through the owning builder's controller, whether the column is visible and sets the
 * opposite.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Zmiana kolumny
 * 
 */
final class ServiceLevelColumnToggle extends SelectionAdapter {

    /**
     * ColumnMenuBuilder : var
     */
    private ColumnMenuBuilder owner;

    /**
     * Zmiana kolumny
     * 
     * @param colMenuBuilderPatternSimpleDynamicMenu
     */
    ServiceLevelColumnToggle(final ColumnMenuBuilder colMenuBuilderPatternSimpleDynamicMenu) {
        this.owner = colMenuBuilderPatternSimpleDynamicMenu;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Reading and writing through the same queueView means repeated clicks alternate between
        // hide and show.
        this.owner.controller.queueView.setColumnVisible(QueueColumn.SERVICE_LEVEL, !ServiceLevelColumnToggle.this.owner.controller.queueView.isColumnVisible(QueueColumn.SERVICE_LEVEL));
    }

}
