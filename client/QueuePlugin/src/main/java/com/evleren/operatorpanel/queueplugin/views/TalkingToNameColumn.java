package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

/**
 * Implementation of the column for the name of the person on the otehr end in the queue call view.
 * 
 */
final class TalkingToNameColumn extends CustomTableTextColumn {

    
    /**
     * Constructor.
     */
    TalkingToNameColumn(MemberCallsPanel callsPanel, String name, int width, boolean sortable, boolean resizable, boolean moveable, int alignment, boolean visible) {
        
        super(name, width, true, true, false, 5, false);
    }
    
    
    /**
     * Get the name of the person talking to.
     */
    @Override
    public final String getText(Object rowObject) {
        
        // The name is shown as returned, without masking, unlike the number columns.
        return ((Call)rowObject).getTalkingToName();
    }
    
    
    public final int compareObjectOnSort(Object firstRow, Object secondRow, boolean ascending) {
        
        Call firstChannel = (Call)firstRow;
        Call secondChannel = (Call)secondRow;
        
        if (ascending) {
            
            // The comparison ignores case, and both names must be non-null. When ascending is set,
            // the second row is compared against the first.
            return (secondChannel.getTalkingToName().compareToIgnoreCase(firstChannel.getTalkingToName()));
            
        } else {
            
            return (firstChannel.getTalkingToName().compareToIgnoreCase(secondChannel.getTalkingToName()));
        }
    }
}
