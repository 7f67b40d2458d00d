/*
 * Cycles the calls panel through three sort states when the hold time header is clicked. Another
 * column becomes hold time ascending, ascending becomes reversed, and reversed clears sorting with
 * QueueSortColumn.NONE. The current state is read from the panel's table.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

/**
 * Implementation of the header selection of the calls view.
 *
 */
final class HoldTimeHeaderSortAdapter extends CustomTableHeaderSelectionAdapter {

    
    private QueueCallsPanel callView = null;
    
    HoldTimeHeaderSortAdapter(QueueCallsPanel callView) {
        
        super();
        this.callView = callView;
    }
    
    public final void headerSelected() {
        
        if (this.callView.table.getSortingColumn() == this.callView.holdTimeColumn && this.callView.table.isSortReversed()) {

            this.callView.setSortColumn(QueueSortColumn.NONE);

        } else if (this.callView.table.getSortingColumn() == this.callView.holdTimeColumn && !this.callView.table.isSortReversed()) {

            this.callView.setSortReversed(true);

        } else {

            this.callView.setSortColumn(QueueSortColumn.HOLD_TIME);
            // Resetting the flag stops a reversed sort on the previous column from carrying over.
            this.callView.setSortReversed(false);
        }
    }
}
