/*
 * Resize callback for the caller ID number column of a QueueCallsPanel that stores each width the
 * custom table reports. It holds no state besides the panel and reads the panel's preferences and
 * numberWidthKey fields again on every resize.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/**
 * Adaptor that implements the method columnResized from CustomTableColumnResizeAdapter and stores the new width.
 * 
 *
 */
final class CallerIdNumberColumnResizeSaver extends CustomTableColumnResizeAdapter 
{
    private QueueCallsPanel channelView;
    
    /**
     * Creates the CallerIdNumberColumnResizeSaver.
     * 
     * @param channelView The QueueCallsPanel where this TableColumn is located in.
     */
    CallerIdNumberColumnResizeSaver(final QueueCallsPanel channelView)
    {
        super();
        this.channelView = channelView;
    }

    /**
     * Writes the new width to the panel's preferences under numberWidthKey.
     */
    public void columnResized(int width)
    {
        this.channelView.preferences.setValue(this.channelView.numberWidthKey, width);
    }

};
