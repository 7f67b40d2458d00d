/*
 * Shows the number at the other end of a member's call in masked form, and sorts calls by that
 * number.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

/**
 * Implementation of the column for the number of the person on the other end of the call.
 * 
 */
final class TalkingToNumberColumn extends CustomTableTextColumn {

    
    /**
     * Constructor.
     */
    TalkingToNumberColumn(MemberCallsPanel memberCallsPanel, String name, int width, boolean sortable, boolean resizable, boolean moveable, int alignment, boolean visible) {
        
        super(name, width, true, true, false, 5, false);
    }
    
    
    @Override
    public final String getText(Object rowObject) {
        
        // Masking applies only to the displayed text. Sorting below compares the raw numbers from
        // getTalkingToNumber.
        return Utilities.maskPhoneNumber(((Call)rowObject).getTalkingToNumber());
    }
    
    
    public final int compareObjectOnSort(Object firstRow, Object secondRow, boolean ascending) {
        
        Call firstCallChannel = (Call)firstRow;
        Call secondCallChannel = (Call)secondRow;
        
        // Numbers are compared as strings ignoring case, not numerically, so "100" compares less
        // than "20". Ascending swaps the operands, which puts the greater string first.
        if (ascending) {
            
            return (secondCallChannel.getTalkingToNumber().compareToIgnoreCase(firstCallChannel.getTalkingToNumber()));
            
        } else {
            
            return (firstCallChannel.getTalkingToNumber().compareToIgnoreCase(secondCallChannel.getTalkingToNumber()));
        }
    }
}
