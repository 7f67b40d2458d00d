/*
 * Cycles the member calls panel through three sort states when the number header is clicked.
 * Another column becomes number ascending, ascending becomes reversed, and reversed clears sorting
 * with CallColumn.NONE. The current state is read from the panel's table.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

/**
 * Implementation of the header selection of the channels view.
 *
 */
final class NumberHeaderSortAdapter extends CustomTableHeaderSelectionAdapter {

    
    private MemberCallsPanel channelView = null;
    
    NumberHeaderSortAdapter(MemberCallsPanel channelView) {
        
        super();
        this.channelView = channelView;
    }
    
    public final void headerSelected() {
        
        if (this.channelView.table.getSortingColumn() == this.channelView.numberColumn && this.channelView.table.isSortReversed()) {

            this.channelView.setSortColumn(CallColumn.NONE);

        } else if (this.channelView.table.getSortingColumn() == this.channelView.numberColumn && !this.channelView.table.isSortReversed()) {

            this.channelView.setSortReversed(true);

        } else {

            this.channelView.setSortColumn(CallColumn.NUMBER);
            // Resetting the flag stops a reversed sort on the previous column from carrying over
            // to the number column.
            this.channelView.setSortReversed(false);
        }
    }
}
