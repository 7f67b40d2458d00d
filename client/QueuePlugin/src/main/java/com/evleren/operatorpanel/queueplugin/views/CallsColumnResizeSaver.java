/*
 * Resize callback for the calls column of a QueueView; each width reported by the custom table is
 * written into the view's shared preferenceStore, and the key and store are read from the view on
 * every call.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/**
 * Implementation of the column resize listener on the queue table.
 * 
 */
final class CallsColumnResizeSaver extends CustomTableColumnResizeAdapter {

    
    private QueueView queueView = null;
    
    CallsColumnResizeSaver(QueueView queueView) {
        
        super();
        this.queueView = queueView;
    }
    
    
    /**
     * Stores the new width in the view's preference store under callsColumnWidthKey, so the width
     * is kept for later.
     */
    public final void columnResized(int width) {
        
        this.queueView.preferenceStore.setValue(this.queueView.callsColumnWidthKey, width);
    }
}
