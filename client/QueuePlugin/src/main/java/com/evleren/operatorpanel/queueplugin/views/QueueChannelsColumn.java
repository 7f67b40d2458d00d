/*
 * Renders a queue's channel count, with its share of the queue's maximum when that maximum is
 * non-zero. It also colours the cell from the queue's QUEUE_CALLS alarms and sorts queues by
 * channel count. Each method casts the row to Queue and reads the counts afresh, so the values
 * follow the model at render or sort time.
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
 * Column definition for the calls column.
 * 
 */
final class QueueChannelsColumn extends CustomTableTextColumn {

    
    /**
     * Constructor.
     */
    QueueChannelsColumn(QueueView queueView, String name, int width, boolean sortable, boolean resizable, boolean moveable, int alignment, boolean visible)
    {
        super(name, width, true, true, false, 5, false);
    }
    
    
    @Override
    public final String getText(Object rowObject) {
        
        // The percent formatter multiplies the ratio by 100 and keeps at most one fraction digit,
        // in the default locale. For example, 3 channels of a maximum of 8 gives 0.375, shown as
        // "37.5%", so the text is "3 (37.5%)".
        NumberFormat format = NumberFormat.getPercentInstance();
        format.setMaximumFractionDigits(1);
        
        int callsInQueue = ((Queue)rowObject).getChannels().size();
        int maxCallsInQueue = ((Queue)rowObject).getMax();
        
        String callPercentage = "0%"; //$NON-NLS-1$
        
        // A maximum of zero skips the division, which avoids a NaN or infinite ratio. The returned
        // text then has no percentage at all, just the count.
        if (maxCallsInQueue != 0) {
            
            callPercentage = format.format((new Double(callsInQueue).doubleValue() / 
                                            new Double(maxCallsInQueue).doubleValue()));
        }
        
        return String.valueOf(callsInQueue 
            + ((maxCallsInQueue != 0) ?
                    (" (" + callPercentage + ")") : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
    
    
    public final Color getBackgoundColor(Object rowObject) {
        
        int callersInQueue = ((Queue)rowObject).getChannels().size();

        // Does this queue have an alarm with this calls in queue value?
        Vector alarmsInQueueAlarmlevels = ((Queue)rowObject).getAlarms(QueueAlarm.Type.QUEUE_CALLS);
        
        if (alarmsInQueueAlarmlevels != null) {
        
            Iterator alarmsInQueue = alarmsInQueueAlarmlevels.iterator();

            // There is an alarm for this number of calls The first one wins, so return the color immediately.
            while (alarmsInQueue.hasNext())  {
                
                // Alarms are checked in vector order, and the first matching one decides the
                // colour. If its colour fails to parse, null is returned at once and later alarms
                // are never tried.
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
        
        // Ascending inverts the comparison, so a queue with more channels compares as smaller and
        // sorts first.
        if (ascending) {
            
            return (new Integer(secondQueue.getChannels().size()).compareTo(new Integer(firstQueue.getChannels().size())));
            
        } else {
            
            return (new Integer(firstQueue.getChannels().size()).compareTo(new Integer(secondQueue.getChannels().size())));
        }
    }
}
