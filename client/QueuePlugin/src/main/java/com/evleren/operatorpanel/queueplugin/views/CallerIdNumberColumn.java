/*
 * Text column over Queue.QueueChannel rows that the custom table uses to draw and order caller ID
 * numbers; getText and compareObjectOnSort both cast the row object, so any other row type throws
 * ClassCastException.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

/**
 * Definition of the callers id column.
 * 
 */
final class CallerIdNumberColumn extends CustomTableTextColumn {

    
    /**
     * Constructor.
     */
    CallerIdNumberColumn(QueueCallsPanel queueCallsPanel, String name, int width, boolean sortable, boolean resizable, boolean moveable, int alignment, boolean visible) {
        
        super(name, width, true, true, false, 5, false);
    }
    
    
    /**
     * Gets the callers id number.
     */
    @Override
    public final String getText(Object rowObject) {
        
        // Display goes through maskPhoneNumber, but sorting below compares the raw callerIdNumber.
        return Utilities.maskPhoneNumber(((Queue.QueueChannel)rowObject).callerIdNumber);
    }
    
    
    public final int compareObjectOnSort(Object firstRow, Object secondRow, boolean ascending) {
        
        Queue.QueueChannel firstChannel = (Queue.QueueChannel)firstRow;
        Queue.QueueChannel secondChannel = (Queue.QueueChannel)secondRow;
        
        // When the flag is true the operands are swapped: for "100" and "200" this returns a
        // positive value, placing "200" first.
        if (ascending) {
            
            // The comparison ignores case, and both numbers must be non-null. When ascending is
            // set, the second row is compared against the first.
            return (secondChannel.callerIdNumber.compareToIgnoreCase(firstChannel.callerIdNumber));
            
        } else {
            
            // With the flag false, "100" against "200" returns a negative value; the comparison
            // goes character by character, so "9" sorts after "10".
            return (firstChannel.callerIdNumber.compareToIgnoreCase(secondChannel.callerIdNumber));
        }
    }
}
