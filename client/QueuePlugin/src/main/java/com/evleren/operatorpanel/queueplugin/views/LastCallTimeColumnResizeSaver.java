/*
 * Persists the last call time column width of a QueueMembersPanel, with the new width replacing
 * the stored value on every reported resize. The panel's store and key are read at event time, so
 * the saver needs nothing beyond the constructor's reference.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/**
 * Adaptor that implements the method columnResized from CustomTableColumnResizeAdapter and stores the new width.
 * 
 *
 */
final class LastCallTimeColumnResizeSaver extends CustomTableColumnResizeAdapter 
{
    private QueueMembersPanel queueView;
    
    /**
     * Creates the LastCallTimeColumnResizeSaver.
     * 
     * @param queueView The QueueView where this TableColumn is located in.
     */
    LastCallTimeColumnResizeSaver(final QueueMembersPanel queueView)
    {
        super();
        this.queueView = queueView;
    }

    /**
     * Writes the new width to the view's preference store under lastCallTimeWidthKey.
     */
    public void columnResized(int width)
    {
        this.queueView.preferenceStore.setValue(this.queueView.lastCallTimeWidthKey, width);
    }

};
