/*
 * Menu selection handler for the queue view's abandoned-calls column. Each selection reads the
 * column's current visibility through the owning menu builder's controller and sets the opposite,
 * so consecutive clicks alternate between hiding and showing it.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Zmiana kolumny abandoned
 * 
 */
final class AbandonedColumnToggle extends SelectionAdapter {

    /**
     * ColumnMenuBuilder : var
     */
    private ColumnMenuBuilder owner;

    /**
     * Zmiana kolumny abandoned
     * 
     * @param colMenuBuilderPatternSimpleDynamicMenu
     */
    AbandonedColumnToggle(final ColumnMenuBuilder colMenuBuilderPatternSimpleDynamicMenu) {
        this.owner = colMenuBuilderPatternSimpleDynamicMenu;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Visibility is read fresh on every click rather than cached, so the toggle follows
        // changes made elsewhere.
        this.owner.controller.queueView.setColumnVisible(QueueColumn.ABANDONED, !AbandonedColumnToggle.this.owner.controller.queueView.isColumnVisible(QueueColumn.ABANDONED));
    }

}
