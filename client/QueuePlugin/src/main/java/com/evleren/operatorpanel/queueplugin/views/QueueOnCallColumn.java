/*
 * Renders how many members of a queue are on call, with their share of the logged-in members. It
 * also colours the cell from the queue's QUEUE_ON_CALL alarms and sorts queues by members on call.
 * It follows the QueueChannelsColumn pattern but always shows a percentage.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueAlarm;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.queueplugin.PluginLogger;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Column definition for the agents on call column.
 * 
 */
final class QueueOnCallColumn extends CustomTableTextColumn {

    
    /**
     * Constructor.
     */
    QueueOnCallColumn(QueueView queueView, String name, int width, boolean sortable, boolean resizable, boolean moveable, int alignment, boolean visible)
    {
        super(name, width, true, true, false, 5, false);
    }
    
    
    /**
     * Gets the number of agents on call.
     */
    @Override
    public final String getText(Object rowObject) {
        
        int numberOnCall = ((Queue)rowObject).getNumberOfMembersOnCall();
        int loggedInQueueMembers = ((Queue)rowObject).getLoggedInMemberNumber();
        
        // This default is used when no member is logged in, so such a queue shows "0 (0%)" instead
        // of dividing by zero.
        String callPercentage = "0%"; //$NON-NLS-1$
        
        if (loggedInQueueMembers != 0) {
            
            NumberFormat format = NumberFormat.getPercentInstance();
            format.setMaximumFractionDigits(1);
            // With 2 on call and 3 logged in, the ratio 0.666... is rounded to one fraction digit
            // as "66.7%", giving "2 (66.7%)" in the default locale.
            callPercentage = format.format((new Double(numberOnCall).doubleValue() / 
                                            new Double(loggedInQueueMembers).doubleValue()));
        }
        
        return String.valueOf(numberOnCall + " (" + callPercentage + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
    
    
    /**
     * Gets the background color for the agents on call column of the queue table.
     */
    public final Color getBackgoundColor(Object rowObject) {
        
        // This holds the number of members on call, which is the value the QUEUE_ON_CALL alarms
        // are tested against.
        int callersInQueue = ((Queue)rowObject).getNumberOfMembersOnCall();

        // Does this queue have an alarm with this calls in queue value?
        Vector alarmsInQueueAlarmlevels = ((Queue)rowObject).getAlarms(QueueAlarm.Type.QUEUE_ON_CALL);
        
        if (alarmsInQueueAlarmlevels != null) {
        
            Iterator alarmsInQueue = alarmsInQueueAlarmlevels.iterator();

            // There is an alarm for this number of calls The first one wins, so return the color immediately.
            while (alarmsInQueue.hasNext())  {
                
                // The first matching alarm in vector order decides the colour. A parse failure
                // logs the error and returns null without trying later alarms.
                QueueAlarm alarm = (QueueAlarm)alarmsInQueue.next();
                
                if (alarm.isAlarmValue(callersInQueue)) {
    
                    try {
                        
                        // Display.getCurrent returns null off the SWT UI thread, so this relies on
                        // being called from that thread.
                        return Utilities.parseColor(alarm.getColor(), Display.getCurrent());
                        
                    } catch (ParseException e) {
                        
                        PluginLogger.logError("Failed to parse color", e);
                        return null;
                    }
                }
            }
        }
        
        return null;
    }
    
    
    public final int compareObjectOnSort(Object firstRow, Object secondRow, boolean ascending) {
        
        Queue firstQueue = (Queue)firstRow;
        Queue secondQueue = (Queue)secondRow;
        
        // Ascending inverts the comparison, so queues with more members on call sort first.
        if (ascending) {
            
            return (new Integer(secondQueue.getNumberOfMembersOnCall()).compareTo(new Integer(firstQueue.getNumberOfMembersOnCall())));

        } else {
            
            return (new Integer(firstQueue.getNumberOfMembersOnCall()).compareTo(new Integer(secondQueue.getNumberOfMembersOnCall())));
        }
    }
}
