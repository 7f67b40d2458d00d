/*
 * Table column for queue channels that shows how long each call has been held, measured from the
 * channel's eventTime to now. It tints the cell with the colour of the first matching hold-time
 * alarm on the panel's queue. Text and colour are recomputed from the clock on every call. Sorting
 * compares the stored eventTime values, so the order does not shift as time passes.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Queue.QueueChannel;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueAlarm;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.queueplugin.PluginLogger;

import java.util.Date;
import java.util.Vector;

import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

final class HoldTimeColumn extends CustomTableTextColumn
{

    private QueueCallsPanel channelView;

    HoldTimeColumn(final QueueCallsPanel channelView, final String title, final int width, final boolean movable, final boolean resizable, final boolean hideable, final int alignment, final boolean toggle)
    {
        super(title, width, false, true, false, 5, false);
        this.channelView = channelView;
    }

    @Override
    public String getText(Object object)
    {        
        // eventTime is in milliseconds, so the difference is divided by 1000 to get whole seconds.
        // Integer division truncates toward zero, and abs makes the result positive; for example,
        // an eventTime 90500 ms ago gives -90500/1000 = -90, which becomes 90.
        return Utilities.parseTime(Math.abs((((QueueChannel) object).eventTime - new Date().getTime()) / 1000));
    }
    
    public Color getBackgoundColor(Object object)
    {
        QueueChannel channel = (QueueChannel) object;
        long timeCalculation =  Math.abs((channel.eventTime - new Date().getTime()) / 1000);
        // Alarms are checked in vector order, and the first one whose isAlarmValue accepts the
        // held seconds decides the colour. A null vector or no match leaves the default background
        // (null).
        final Vector<QueueAlarm> alarms = this.channelView.queue.getAlarms(QueueAlarm.Type.CALL_HOLD_TIME);
        if (alarms != null)
        {
            for (final QueueAlarm alarm: alarms)
            {
                if (alarm.isAlarmValue(timeCalculation))
                {
                    try
                    {
                        // If the colour string fails to parse, the error is logged and null is
                        // returned at once; later alarms are not tried.
                        return Utilities.parseColor(alarm.getColor(), Display.getCurrent());
                    }
                    catch (ParseException e)
                    {
                        PluginLogger.logError("Failed to parse color", e);
                        return null;
                    }
                }
            }
        }
        return null;
    }
    
    public int compareObjectOnSort(Object object1, Object object2, boolean reverse)
    {
        final QueueChannel channel1 = (QueueChannel) object1;
        final QueueChannel channel2 = (QueueChannel) object2;
        if (reverse)
        {
            // Reverse order only swaps the operands. Without it, an older call has a smaller
            // eventTime and sorts first.
            return (new Long(channel2.eventTime)).compareTo(new Long(channel1.eventTime));
        }
        else
        {
            return (new Long(channel1.eventTime)).compareTo(new Long(channel2.eventTime));
        }
    }

};
