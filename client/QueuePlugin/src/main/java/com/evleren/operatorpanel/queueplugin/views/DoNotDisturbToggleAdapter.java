package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Implementation of the Do not disturb toggle for queue members.
 * 
 */
final class DoNotDisturbToggleAdapter extends CustomTableSelectionAdapter {

    
    private QueueMembersPanel parentView = null;
    
    /**
     * Constructor.
     */
    DoNotDisturbToggleAdapter(QueueMembersPanel parentView) {
        
        super();
        this.parentView = parentView;
    }
    
    
    /**
     * Called when the on or off buttons of a do not disturb toggle button are clicked.
     */
    public final void clicked(Object rowObject, int columnIndex) {
        
        QueueMember member = (QueueMember)rowObject;
        
        // Only clicks in column index 1 toggle do-not-disturb. Clicks in other columns of the row
        // do nothing.
        if (columnIndex == 1) {
            
            // Passes the result of getExtension on the member's extension to the profile, which
            // carries out the toggle.
            this.parentView.profile.toggleDoNotDisturbAction(member.getExtension().getExtension());
        }
    }
}
