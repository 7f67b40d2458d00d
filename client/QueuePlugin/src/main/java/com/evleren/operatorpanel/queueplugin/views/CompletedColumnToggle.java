/*
 * Menu selection handler for the queue view's completed-calls column. Each selection negates the
 * column's current visibility, read through the owning builder's controller, so clicks alternate
 * between hiding and showing it.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Zmiana kolumny completed
 * 
 */
final class CompletedColumnToggle extends SelectionAdapter {
    /**
     * ColumnMenuBuilder : var
     */
    private ColumnMenuBuilder owner;

    /**
     * Zmiana kolumny completed
     * 
     * @param colMenuBuilderCompletedColumnToggle
     * 
     */
    CompletedColumnToggle(final ColumnMenuBuilder colMenuBuilderCompletedColumnToggle) {
        this.owner = colMenuBuilderCompletedColumnToggle;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Read and write share one queueView, so the toggle always starts from the column's real
        // state.
        this.owner.controller.queueView.setColumnVisible(QueueColumn.COMPLETED, !CompletedColumnToggle.this.owner.controller.queueView.isColumnVisible(QueueColumn.COMPLETED));
    }

}
