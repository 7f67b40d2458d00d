/*
 * Header click handler for the talking-to-number column that cycles through three sort states on
 * each click. A column that is not current becomes the sort key un-reversed, a second click
 * reverses it, and a third clears sorting with SortKey.NONE. The current key and direction are
 * read from the panel's table.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class TalkingToNumberHeaderAdapter extends CustomTableHeaderSelectionAdapter 
{
    private QueueMembersPanel queueView;
    
    TalkingToNumberHeaderAdapter(final QueueMembersPanel queueView)
    {
        super();
        this.queueView = queueView;
    }

    public void headerSelected() 
    { 
        if (this.queueView.table.getSortingColumn() == this.queueView.talkingToNumberColumn && this.queueView.table.isSortReversed())
        {
            // Only the key is cleared here; the reversed flag is left as it is, and the next click
            // on a header resets it through the else branch.
            this.queueView.setSortColumn(SortKey.NONE);
        }
        else if (this.queueView.table.getSortingColumn() == this.queueView.talkingToNumberColumn && !this.queueView.table.isSortReversed())
        {
            this.queueView.setSortReversed(true);
        }
        else
        {
            this.queueView.setSortColumn(SortKey.TALKING_TO_NUMBER);
            this.queueView.setSortReversed(false);
        }
    }

};
