package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueAlarm;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.queueplugin.PluginLogger;

import java.util.Collection;
import java.util.Date;
import java.util.Vector;

import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

//$codepro.audit.disable staticMethod
/**
 * Used to create the column for the longest hold alarm.
 */
final class LongestCurrentHoldTimeColumn extends CustomTableTextColumn {
	/**
	 * Constructor for the column which delegates to the base
	 * constructor with fixed settings.
	 * 
	 * @param queueView The view which the column belongs to
	 * @param text The title of the column
	 * @param width The initial width of the column
	 * @param resizeable If the column will be resizable or not
	 * @param moveable If the column will be moveable or not
	 * @param sortable If the column will be sortable or not
	 * @param alignment The alignment of the text in the column
	 * @param visible Whether or not the column will be visible to begin with
	 */
	LongestCurrentHoldTimeColumn(QueueView queueView, final String text,
			int width, final boolean resizeable,
			boolean moveable, boolean sortable, int alignment, boolean visible) {
		// Only text and width are passed on. The remaining arguments are not used, and the base
		// always receives the fixed values shown here.
		super(text, width, true, true, false, 5, false);
	}

	/**
	 * The text which will be placed in <code>cell</code>. This is the
	 * string representation of the longest hold time for the queue.
	 * 
	 * @param element The queue which the longest hold time will be taken from
	 * @return The longest hold time in string representation
	 */
	//$codepro.audit.disable booleanMethodNamingConvention
	@Override public final String getText(Object element) {
		// The object we get should always be a queue
		Queue tempQueue = (Queue) element;
		
		// Scan through all the channels in this queue
		long longestCurrentHoldTime = getEarliestEventTime(tempQueue);
	
		// Convert to time from now, not a real value
		if(longestCurrentHoldTime != -1) {
			// This is whole seconds since the earliest waiting call's event. For example, an event
			// 90,500 ms before now gives 90, because integer division drops the fraction.
			longestCurrentHoldTime = (new Date().getTime() - longestCurrentHoldTime) / 1000;
			// An event time later than the local clock would give a negative difference, so its
			// magnitude is shown instead.
			longestCurrentHoldTime = Math.abs(longestCurrentHoldTime);
			
			// Parse this time into a string
			return Utilities.parseTime(longestCurrentHoldTime);
		}
		
		// If no calls were waiting, return an empty string
		return "";
	}

	/**
	 * Sets the background color of <code>cell</code>. If no item in the
	 * cell is in an alarm state, null is returned (no color).
	 * 
	 * @param queue The queue which the color will be cheked for
	 * @return The first color to be in an alarm state, or null
	 */
	//$codepro.audit.disable booleanMethodNamingConvention, returnNull
	@Override public final Color getBackgoundColor(Object queue) {
		// This must match the seconds conversion in getText so the colour agrees with the
		// displayed time. With no waiting calls the value stays -1 and is still passed to the
		// alarms.
		long longestCurrentHoldTime = getEarliestEventTime((Queue) queue);
	
		// Convert to time from now, not a real value
		if(longestCurrentHoldTime != -1) {
			longestCurrentHoldTime = (new Date().getTime() - longestCurrentHoldTime) / 1000;
			longestCurrentHoldTime = Math.abs(longestCurrentHoldTime);
		}
		
		// Get this queue's alarms
		Vector <QueueAlarm> alarms = ((Queue) queue).getAlarms(QueueAlarm.Type.HIGHEST_CURRENT_HOLD_TIME);
		
		// Avoid null pointer
		if(alarms == null) {
			// Without an alarm list the cell has no colour.
			return null;
		}
		
		// Go through and see what alarms are in an alarm state
		for(final QueueAlarm alarm : alarms) {
			// The first matching alarm in list order decides the colour. Later alarms are never
			// checked once one matches.
			if(alarm.isAlarmValue(longestCurrentHoldTime) == true) {
				try {
					// Display.getCurrent() is only non-null on the UI thread, so this must be
					// called there.
					return Utilities.parseColor(alarm.getColor(), Display.getCurrent());
				} catch (ParseException e) {
					PluginLogger.logError("Failed to parse color", e);
				}
				
				// If the colour text fails to parse, the cell gets no colour rather than trying
				// the next alarm.
				return null;
			}
		}
		
		// If no alarm was in the list, then return null
		return null;
	}

	/**
	 * Perform the actual comparison between two objects in order to
	 * sort them. A negative answer indicates that <code>element1</code> is less
	 * than <code>element2</code>. A zero answer indicates that <code>element1</code>
	 * is equal to <code>element2</code>, whereas a positive answer indicates
	 * <code>element1</code> is greater than <code>element2</code>.
	 * 
	 * @param element1 The first object to compare
	 * @param element2 The second object to compare
	 * @param isDescending The sort direction flag
	 * @return The result of comparing the earliest event times of both queues
	 */
	public final int compareObjectOnSort(Object element1, Object element2, boolean isDescending) {
		Queue queue1 = (Queue) element1;
		Queue queue2 = (Queue) element2;
		
		long queue1EventTime = getEarliestEventTime(queue1);
		long queue2EventTime = getEarliestEventTime(queue2);
		
		// If there are no waiting calls, set the event time to the maximum value
		if(queue1EventTime == -1) {
			// A queue with no waiting calls counts as the latest possible event, meaning the
			// shortest hold. It sorts with the shortest holds and ties with other empty queues.
			queue1EventTime = Long.MAX_VALUE;
		}
		
		if(queue2EventTime == -1) {
			queue2EventTime = Long.MAX_VALUE;
		}
		
		// Ascending compares the second queue to the first, so larger event times come first.
		// Shortest holds and empty queues lead, and descending puts the longest hold first.
		if(isDescending == false) {
			return new Long(queue2EventTime).compareTo(new Long(queue1EventTime));
		} else {
			return new Long(queue1EventTime).compareTo(new Long(queue2EventTime));
		}
	}
	
	/**
	 * Gets the event time of the call which has been waiting the longest (earliest event time).
	 * 
	 * @param queue The queue to get earliest event time from
	 * @return The earliest event time of all the channels in the queue, or -1 if there are none
	 */
	private static long getEarliestEventTime(final Queue queue) {
		// Used to store the earliest channel time
		long longestCurrentHoldTime = -1;
		// An empty channel map skips the loop and returns -1.
		Collection <Queue.QueueChannel> queueChannelList = queue.getChannels().values();
	
		for(final Queue.QueueChannel tempQueueChannel : queueChannelList) {
			// If we have not yet set the time, or the new one is earlier than the old, then change it
			if(longestCurrentHoldTime == -1 || longestCurrentHoldTime > tempQueueChannel.eventTime) {
				longestCurrentHoldTime = tempQueueChannel.eventTime;
			}
		}
		
		return longestCurrentHoldTime;
	}
}
