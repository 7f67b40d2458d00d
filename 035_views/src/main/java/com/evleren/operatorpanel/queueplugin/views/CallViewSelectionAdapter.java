package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Implementation of the listener on the calls view of the queue view.
 * 
 */
final class CallViewSelectionAdapter extends CustomTableSelectionAdapter {

    
    private QueueCallsPanel callView = null;
    
    CallViewSelectionAdapter(QueueCallsPanel callView) {
        
        super();
        this.callView = callView;
    }
    
    
    public final void clicked(Object rowObject, int columnIndex) {
        
        // Only clicks in column index 3 open queue details, passing the hold time column along
        // with the clicked row.
        if (columnIndex == 3) {

            this.callView.showQueueDetails(this.callView.holdTimeColumn, rowObject);
        }
    }
}
