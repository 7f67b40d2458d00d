package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

/**
 * Implementation of the header selection of the queue view.
 *
 */
final class CallStatusHeaderSortAdapter extends CustomTableHeaderSelectionAdapter {

    
    private QueueMembersPanel queueView2 = null;
    
    CallStatusHeaderSortAdapter(QueueMembersPanel queueView2) {
        
        super();
        this.queueView2 = queueView2;
    }
    
    /**
     * Each click on the call status header moves through three states: call status ascending, then
     * reversed, then unsorted.
     */
    public final void headerSelected() {
        
        if (this.queueView2.table.getSortingColumn() == this.queueView2.callStatusColumn && this.queueView2.table.isSortReversed()) {

            this.queueView2.setSortColumn(SortKey.NONE);

        } else if (this.queueView2.table.getSortingColumn() == this.queueView2.callStatusColumn && !this.queueView2.table.isSortReversed()) {

            this.queueView2.setSortReversed(true);

        } else {

            // Any other current column, or none, starts again at the call status column,
            // unreversed.
            this.queueView2.setSortColumn(SortKey.CALL_STATUS);
            this.queueView2.setSortReversed(false);
        }
    }
}
