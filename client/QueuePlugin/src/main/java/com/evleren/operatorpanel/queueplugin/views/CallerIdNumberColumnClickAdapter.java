/*
 * Click handler for the caller ID number column of a QueueCallsPanel. The custom table reports the
 * clicked row object and the button number; a right click forwards the panel's numberColumn and
 * that object to the static handleColumnClick.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Adaptor that implements the method clicked from CustomTableSelectionAdapter for the number TableColumn.
 * 
 *
 */
final class CallerIdNumberColumnClickAdapter extends CustomTableSelectionAdapter
{
    /**
     * Read at each click for numberColumn, so the column handed on is whatever the panel holds
     * then.
     */
    private QueueCallsPanel channelView;
    
    /**
     * Creates the CallerIdNumberColumnClickAdapter.
     * 
     * @param channelView The QueueCallsPanel where this TableColumn is located in.
     */
    CallerIdNumberColumnClickAdapter(final QueueCallsPanel channelView)
    {
        super();
        this.channelView = channelView;
    }
    
    /**
     * Only button 3, the right mouse button in SWT, opens the number column's menu for the clicked
     * channel.
     */
    public void clicked(final Object object, final int button)
    {
        if (button == 3)
        {
            QueueCallsPanel.handleColumnClick(this.channelView, this.channelView.numberColumn, object);
        }
    }

};
