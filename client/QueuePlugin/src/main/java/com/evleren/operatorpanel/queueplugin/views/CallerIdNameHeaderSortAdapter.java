/*
 * Header click handler that moves the caller ID name column of a QueueCallsPanel through
 * ascending, reversed and unsorted states using QueueSortColumn values. The current column is
 * found by identity against the panel's nameColumn.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

/**
 * Sortowanie kolumny name
 * 
 */
final class CallerIdNameHeaderSortAdapter extends CustomTableHeaderSelectionAdapter {

    /**
     * QueueCallsPanel : var
     */
    private QueueCallsPanel owner;

    /**
     * Sortowanie kolumny name
     * 
     * @param queueCallsPanel
     */
    CallerIdNameHeaderSortAdapter(final QueueCallsPanel queueCallsPanel) {
        this.owner = queueCallsPanel;
    }

    /**
     * Clicks cycle the name sort. Any other column or no sort goes to name in normal order, normal
     * goes to reversed, and reversed goes to no sort. The state is read from the table but changed
     * through the owner.
     */
    @Override
    public void headerSelected() {
        // Example: while sorted by number, a click selects NAME unreversed, a second click sets
        // reversed, and a third sets NONE. Both tests run before any setter, so only one branch
        // acts.
        if (this.owner.table.getSortingColumn() == this.owner.nameColumn && this.owner.table.isSortReversed()) {
            this.owner.setSortColumn(QueueSortColumn.NONE);
        } else if (this.owner.table.getSortingColumn() == this.owner.nameColumn && !this.owner.table.isSortReversed()) {
            this.owner.setSortReversed(true);
        } else {
            this.owner.setSortColumn(QueueSortColumn.NAME);
            this.owner.setSortReversed(false);
        }
    }

}
