/*
 * Cell click handler for a column of the QueueView table. On a value of 3 it passes the queue
 * view, its membersColumn and the clicked row to the static QueueView.showContextMenu, and it
 * ignores every other value.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Implementation of the selection in the queue view.
 * 
 */
final class MembersColumnClickAdapter extends CustomTableSelectionAdapter {

    
    private QueueView queueView = null;
    
    MembersColumnClickAdapter(QueueView queueView) {
        
        super();
        this.queueView = queueView;
    }
    
    
    public final void clicked(Object rowObject, int columnIndex) {
        
        // Only a right click (button 3) opens the cell menu, passing the members column along with
        // the clicked row.
        if (columnIndex == 3) {

            QueueView.showContextMenu(this.queueView, this.queueView.membersColumn, rowObject);
        }
    }
}
