/*
 * Header click handler for the agents column of a QueueView. It reads the sorting column and
 * direction from the view's table, compares the column by identity with the view's agentsColumn,
 * and changes state only through setSortColumn and setSortReversed with QueueColumn values.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

/**
 * Implementation of the header selection of the queue view.
 *
 */
final class AgentsOnCallHeaderSortAdapter extends CustomTableHeaderSelectionAdapter {

    
    private QueueView queueView = null;
    
    AgentsOnCallHeaderSortAdapter(QueueView queueView) {
        
        super();
        this.queueView = queueView;
    }
    
    /**
     * Each click on the agents header moves through three states: agents column ascending, then
     * reversed, then unsorted.
     */
    public final void headerSelected() {
        
        // Both conditions read the table before any setter runs, so exactly one branch acts per
        // click; for example, agents ascending becomes reversed on this click, not cleared.
        if (this.queueView.table.getSortingColumn() == this.queueView.agentsColumn && this.queueView.table.isSortReversed()) {

            this.queueView.setSortColumn(QueueColumn.NONE);

        } else if (this.queueView.table.getSortingColumn() == this.queueView.agentsColumn && !this.queueView.table.isSortReversed()) {

            this.queueView.setSortReversed(true);

        } else {

            // Any other current column, or none, starts again at the agents column, unreversed.
            this.queueView.setSortColumn(QueueColumn.AGENTS_ON_CALL);
            this.queueView.setSortReversed(false);
        }
    }
}
