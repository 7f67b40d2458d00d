/*
 * Cycles the member calls panel through three sort states when the name header is clicked. Another
 * column becomes name ascending, ascending becomes reversed, and reversed clears sorting with
 * CallColumn.NONE. The current state is read from the panel's table.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

/**
 * Implementation of the selection in the channels view.
 *
 */
final class NameHeaderSortAdapter extends CustomTableHeaderSelectionAdapter {

    
    private MemberCallsPanel channelView = null;
    
    NameHeaderSortAdapter(MemberCallsPanel channelView) {
        
        super();
        this.channelView = channelView;
    }
    
    public final void headerSelected() {
        
        if (this.channelView.table.getSortingColumn() == this.channelView.nameColumn && this.channelView.table.isSortReversed()) {

            this.channelView.setSortColumn(CallColumn.NONE);

        } else if (this.channelView.table.getSortingColumn() == this.channelView.nameColumn && !this.channelView.table.isSortReversed()) {

            this.channelView.setSortReversed(true);

        } else {

            this.channelView.setSortColumn(CallColumn.NAME);
            // Resetting the flag stops a reversed sort on the previous column from carrying over.
            this.channelView.setSortReversed(false);
        }
    }
}
