/*
 * Menu selection handler that flips visibility of the queue view's agents column, reaching the
 * view through the owning builder's controller.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Zmiana kolumny
 * 
 */
final class AgentsColumnToggle extends SelectionAdapter {

    /**
     * ColumnMenuBuilder : var
     */
    private ColumnMenuBuilder owner;

    /**
     * Zmiana kolumny
     * 
     * @param colMenuBuilderAgentsColumnToggle
     * 
     */
    AgentsColumnToggle(final ColumnMenuBuilder colMenuBuilderAgentsColumnToggle) {
        this.owner = colMenuBuilderAgentsColumnToggle;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // The current state is queried at each click and negated, so a hidden column is shown and
        // a shown column is hidden.
        this.owner.controller.queueView.setColumnVisible(QueueColumn.AGENTS, !AgentsColumnToggle.this.owner.controller.queueView.isColumnVisible(QueueColumn.AGENTS));
    }

}
