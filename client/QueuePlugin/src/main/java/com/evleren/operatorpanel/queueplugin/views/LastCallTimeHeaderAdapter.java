package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

/**
 * Adaptor that implements the method headerSelected from CustomTableHeaderSelectionAdapter which uses SortKey.LAST_CALL_TIME.
 * 
 *
 */
final class LastCallTimeHeaderAdapter extends CustomTableHeaderSelectionAdapter
{

    private QueueMembersPanel queueView;

    /**
     * Creates the LastCallTimeHeaderAdapter
     * 
     * @param queueView The QueueView where this TableColumn is located in.
     */
    LastCallTimeHeaderAdapter(final QueueMembersPanel queueView)
    {
        super();
        this.queueView = queueView;
    }

    /**
     * Cycles this column's sort: another column → ascending, ascending → reversed, reversed →
     * unsorted. The reversed case is tested first so that the third click clears the sort.
     */
    public void headerSelected()
    {
        if (this.queueView.table.getSortingColumn() == this.queueView.lastCallTimeColumn
            && this.queueView.table.isSortReversed())
        {
            this.queueView.setSortColumn(SortKey.NONE);
        }
        else if (this.queueView.table.getSortingColumn() == this.queueView.lastCallTimeColumn
            && !this.queueView.table.isSortReversed())
        {
            this.queueView.setSortReversed(true);
        }
        else
        {
            // Ascending is set explicitly so a reversed flag from a previously sorted column does
            // not carry over.
            this.queueView.setSortColumn(SortKey.LAST_CALL_TIME);
            this.queueView.setSortReversed(false);
        }
    }

};
