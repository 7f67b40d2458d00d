/*
 * The panel's preferences field and holdTimeWidthKey are read on every event, not captured in the
 * constructor. The adapter holds no other state and does not notify the panel, so only the stored
 * value changes.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/**
 * Implementation of the column resize listener on the queue calls view.
 * 
 */
final class HoldTimeColumnResizeSaver extends CustomTableColumnResizeAdapter {

    
    private QueueCallsPanel callView = null;
    
    HoldTimeColumnResizeSaver(QueueCallsPanel callView) {
        
        super();
        this.callView = callView;
    }
    
    
    /**
     * Stores the new width in the panel's preferences under holdTimeWidthKey, so the width is kept
     * for later.
     */
    public final void columnResized(int width) {
        
        this.callView.preferences.setValue(this.callView.holdTimeWidthKey, width);
    }
}
