package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/**
 * Adaptor that implements the method columnResized from CustomTableColumnResizeAdapter and stores the new width.
 * 
 *
 */
final class TalkingToNameResizeAdapter extends CustomTableColumnResizeAdapter
{

    private QueueMembersPanel queueView;

    /**
     * Creates the TalkingToNameResizeAdapter.
     * 
     * @param queueView The QueueView where this TableColumn is located in.
     */
    TalkingToNameResizeAdapter(final QueueMembersPanel queueView)
    {
        super();
        this.queueView = queueView;
    }

    /**
     * Writes the new width to the view's preference store under talkingToNameWidthKey.
     */
    public void columnResized(final int width)
    {
        this.queueView.preferenceStore.setValue(this.queueView.talkingToNameWidthKey, width);
    }
};
