/*
 * Header click handler that steps sorting on the talking-to-name column through three states. If
 * another column is sorted or none is, sorting starts on this column un-reversed; un-reversed
 * becomes reversed; reversed becomes unsorted (SortKey.NONE). The state is read from the panel's
 * table and changed through the panel's setters.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class TalkingToNameHeaderAdapter extends CustomTableHeaderSelectionAdapter 
{
    private QueueMembersPanel queueView;

    TalkingToNameHeaderAdapter(final QueueMembersPanel queueView)
    {
        super();
        this.queueView = queueView;
    }

    public void headerSelected() 
    { 
        if (this.queueView.table.getSortingColumn() == this.queueView.talkingToNameColumn && this.queueView.table.isSortReversed())
        {
            this.queueView.setSortColumn(SortKey.NONE);
        }
        else if (this.queueView.table.getSortingColumn() == this.queueView.talkingToNameColumn && !this.queueView.table.isSortReversed())
        {
            this.queueView.setSortReversed(true);
        }
        else
        {
            // The direction is set explicitly so that switching to this column always starts
            // un-reversed.
            this.queueView.setSortColumn(SortKey.TALKING_TO_NAME);
            this.queueView.setSortReversed(false);
        }
    }
};
