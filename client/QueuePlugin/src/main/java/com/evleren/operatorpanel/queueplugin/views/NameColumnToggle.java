/*
 * Menu selection handler that flips visibility of the queue view's name column through the owning
 * menu builder's controller.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Zmiana kolumny
 * 
 */
final class NameColumnToggle extends SelectionAdapter {

    /**
     * ColumnMenuBuilder : var
     */
    private ColumnMenuBuilder owner;

    /**
     * Zmiana kolumny
     * 
     * @param colMenuBuilderPatternSimpleDynamicMenu
     */
    NameColumnToggle(final ColumnMenuBuilder colMenuBuilderPatternSimpleDynamicMenu) {
        this.owner = colMenuBuilderPatternSimpleDynamicMenu;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // The current visibility is read on every click and negated, so clicks alternate between
        // hiding and showing it.
        this.owner.controller.queueView.setColumnVisible(QueueColumn.NAME, !NameColumnToggle.this.owner.controller.queueView.isColumnVisible(QueueColumn.NAME));
    }

}
