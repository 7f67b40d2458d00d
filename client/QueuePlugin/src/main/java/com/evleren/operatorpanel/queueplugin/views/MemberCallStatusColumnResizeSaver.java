/*
 * Attached to the status column of MemberCallsPanel in createColumns. The width stored under
 * callStatusColumnWidthKey is read back there as statusWidth when a panel with the same keys
 * builds its table. restoreDefaults overwrites it with the default of 30.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/**
 * Implementation of the column resize for the channels view of the queue.
 *
 */
final class MemberCallStatusColumnResizeSaver extends CustomTableColumnResizeAdapter {

    
    private MemberCallsPanel channelView = null;
    
    MemberCallStatusColumnResizeSaver(MemberCallsPanel channelView) {
        
        super();
        this.channelView = channelView;
    }
    
    
    /**
     * Stores the new width in the panel's preference store under callStatusColumnWidthKey, so the
     * width is kept for later.
     */
    public final void columnResized(int width) {
        
        this.channelView.preferenceStore.setValue(this.channelView.callStatusColumnWidthKey, width);
    }
}
