/*
 * Cycles the queue members table through three sort states each time the call status header is
 * clicked. Another column, or no sort, becomes call status ascending. Ascending becomes reversed.
 * Reversed clears sorting with SortKey.NONE. The current state is read from the panel's table, and
 * changes go through the panel's setters.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

/**
 * Implementation of the header selection of the queue view.
 *
 */
final class CallStatusHeaderSortAdapter extends CustomTableHeaderSelectionAdapter {

    
    private QueueMembersPanel membersPanel = null;
    
    CallStatusHeaderSortAdapter(QueueMembersPanel membersPanel) {
        
        super();
        this.membersPanel = membersPanel;
    }
    
    public final void headerSelected() {
        
        if (this.membersPanel.table.getSortingColumn() == this.membersPanel.callStatusColumn && this.membersPanel.table.isSortReversed()) {

            this.membersPanel.setSortColumn(SortKey.NONE);

        } else if (this.membersPanel.table.getSortingColumn() == this.membersPanel.callStatusColumn && !this.membersPanel.table.isSortReversed()) {

            this.membersPanel.setSortReversed(true);

        } else {

            this.membersPanel.setSortColumn(SortKey.CALL_STATUS);
            // The flag is reset here so that switching from a reversed sort on another column does
            // not start this column reversed.
            this.membersPanel.setSortReversed(false);
        }
    }
}
