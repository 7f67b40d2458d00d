/*
 * Header-click handler that cycles sorting of the queue view on the average hold time column
 * through three states: not sorted by it, sorted unreversed, then sorted reversed.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

/**
 * Sortowanie kolumny
 * 
 */
final class AverageHoldTimeHeaderSortAdapter extends CustomTableHeaderSelectionAdapter {
    /**
     * QueueView : var
     */
    private QueueView view;

    /**
     * Sortowanie kolumny
     * 
     * @param view
     */
    AverageHoldTimeHeaderSortAdapter(final QueueView view) {
        this.view = view;
    }

    @Override
    public void headerSelected() {
        // Example: the first click sorts by this column unreversed, the second sets reversed, and
        // the third clears sorting with NONE.
        if (this.view.table.getSortingColumn() == this.view.averageHoldTimeColumn && this.view.table.isSortReversed()) {
            this.view.setSortColumn(QueueColumn.NONE);
        } else if (this.view.table.getSortingColumn() == this.view.averageHoldTimeColumn && !this.view.table.isSortReversed()) {
            this.view.setSortReversed(true);
        } else {
            this.view.setSortColumn(QueueColumn.AVERAGE_HOLD_TIME);
            // Reversal is reset so a switch from another column that was reversed still starts
            // unreversed.
            this.view.setSortReversed(false);
        }
    }

}
