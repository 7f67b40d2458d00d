/*
 * Connects clicks in the hold time column of QueueCallsPanel to the panel's static
 * handleColumnClick. That method receives the panel, its holdTimeColumn and the clicked row
 * object. Only the panel reference is kept, and holdTimeColumn is read at click time, so a
 * replaced column field is picked up.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Implementation of the listener on the calls view of the queue view.
 * 
 */
final class HoldTimeColumnClickAdapter extends CustomTableSelectionAdapter {

    
    private QueueCallsPanel callView = null;
    
    HoldTimeColumnClickAdapter(QueueCallsPanel callView) {
        
        super();
        this.callView = callView;
    }
    
    
    public final void clicked(Object rowObject, int columnIndex) {
        
        // Only a right click (button 3) opens the cell menu, passing the hold time column along
        // with the clicked row.
        if (columnIndex == 3) {

            QueueCallsPanel.handleColumnClick(this.callView, this.callView.holdTimeColumn, rowObject);
        }
    }
}
