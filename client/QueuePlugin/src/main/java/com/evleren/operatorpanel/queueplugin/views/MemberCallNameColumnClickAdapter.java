/*
 * Created in MemberCallsPanel.createColumns and attached to the name column. A click whose second
 * argument is 3 calls the panel's showCopyMenu with the panel's current nameColumn and the clicked
 * row, which offers copy-cell and copy-row items. Any other value does nothing.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Implementation of the selection in the channels panel of the queue view.
 * 
 */
final class MemberCallNameColumnClickAdapter extends CustomTableSelectionAdapter {

    
    private MemberCallsPanel channelView = null;
    
    MemberCallNameColumnClickAdapter(MemberCallsPanel channelView) {
        
        super();
        this.channelView = channelView;
    }
    
    
    public final void clicked(Object rowObject, int columnIndex) {
        
        // Only a right click (button 3) opens the cell menu, passing the name column along with the
        // clicked row.
        if (columnIndex == 3) {

            this.channelView.showCopyMenu(this.channelView.nameColumn, rowObject);
        }
    }
}
