/*
 * Cycles the queue table through three sort states when the calls header is clicked. Another
 * column becomes calls ascending, ascending becomes reversed, and reversed clears sorting with
 * QueueColumn.NONE. The current state is read from the view's table.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

/**
 * Implementation of the header selection of the queue table.
 *
 */
final class CallsHeaderSortAdapter extends CustomTableHeaderSelectionAdapter {

    
    private QueueView queueView = null;
    
    CallsHeaderSortAdapter(QueueView queueView) {
        
        super();
        this.queueView = queueView;
    }
    
    public final void headerSelected() {
        
        if (this.queueView.table.getSortingColumn() == this.queueView.callsColumn && this.queueView.table.isSortReversed()) {

            this.queueView.setSortColumn(QueueColumn.NONE);

        } else if (this.queueView.table.getSortingColumn() == this.queueView.callsColumn && !this.queueView.table.isSortReversed()) {

            this.queueView.setSortReversed(true);

        } else {

            this.queueView.setSortColumn(QueueColumn.CALLS);
            // Resetting the flag stops a previously reversed sort from carrying over to this
            // column.
            this.queueView.setSortReversed(false);
        }
    }
}
