package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

/**
 * Adaptor that implements the method headerSelected from CustomTableHeaderSelectionAdapter for handling sorting which uses SortKey.CALLS_TAKEN.
 * 
 *
 */
final class CallsTakenHeaderAdapter extends CustomTableHeaderSelectionAdapter 
{
    private QueueMembersPanel queueView;

    /**
     * Create the CallsTakenHeaderAdapter
     * 
     * @param queueView The QueueView where this TableColumn is located in.
     */
    CallsTakenHeaderAdapter(final QueueMembersPanel queueView)
    {
        super();
        this.queueView = queueView;
    }

    /**
     * Cycles this column's sort on each header click: another column → ascending here, ascending →
     * reversed, reversed → unsorted (SortKey.NONE).
     */
    public void headerSelected() 
    {
        // The reversed case must be tested first so a third click clears the sort instead of
        // staying reversed.
        if (this.queueView.table.getSortingColumn() == this.queueView.callsTakenColumn && this.queueView.table.isSortReversed())
        {
            this.queueView.setSortColumn(SortKey.NONE);
        }
        else if (this.queueView.table.getSortingColumn() == this.queueView.callsTakenColumn && !this.queueView.table.isSortReversed())
        {
            this.queueView.setSortReversed(true);
        }
        else
        {
            // Ascending is restored explicitly, because a reversed flag left over from another
            // column would otherwise carry over.
            this.queueView.setSortColumn(SortKey.CALLS_TAKEN);
            this.queueView.setSortReversed(false);
        }
    }

};
