package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueAlarm;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.queueplugin.PluginLogger;

import java.util.Vector;

import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

//$codepro.audit.disable staticMethod
/**
 * Used to create the column for the average hold alarm.
 */
final class AverageHoldTimeColumn extends CustomTableTextColumn {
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
	AverageHoldTimeColumn(QueueView queueView, final String text,
			int width, final boolean resizeable,
			boolean moveable, boolean sortable, int alignment, boolean visible) {
		// Only text and width are passed on. The remaining arguments are not used, and the base
		// always receives the fixed values shown here.
		super(text, width, true, true, false, 5, false);
	}

	/**
	 * The text which will be placed in <code>cell</code>. This is the
	 * string representation of the average hold time for the queue.
	 * 
	 * @param element The queue which the average hold time will be taken from
	 * @return The average hold time in string representation
	 */
	//$codepro.audit.disable booleanMethodNamingConvention
	@Override public final String getText(Object element) {
		// Return the parsed version
		return Utilities.parseTime(new Long(((Queue) element).getAverageHoldTime()));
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
		// This is the raw value that getText formats, so the colour and the text agree. Unlike the
		// longest hold column, no conversion to seconds happens here.
		int averageHoldTime = ((Queue) queue).getAverageHoldTime();
		
		// Get this queue's alarms
		Vector <QueueAlarm> alarms = ((Queue) queue).getAlarms(QueueAlarm.Type.QUEUE_AVERAGE_HOLD_TIME);
		
		// Avoid null pointer
		if(alarms == null) {
			// Without an alarm list the cell has no colour.
			return null;
		}
		
		// Go through and see what alarms are in an alarm state
		for(final QueueAlarm alarm : alarms) {
			// The first matching alarm in list order decides the colour, and later alarms are not
			// checked.
			if(alarm.isAlarmValue(averageHoldTime) == true) {
				try {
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
	 * sort them. A negative answer indicates that <code>rhs</code> is less
	 * than <code>lhs</code>. A zero answer indicates that <code>rhs</code>
	 * is equal to <code>lhs</code>, whereas a positive answer indicates
	 * <code>rhs</code> is greater than <code>lhs</code>.
	 * 
	 * @param rhs The first object to compare
	 * @param lhs The second object to compare
	 * @param desc True if descending order, false for asceding
	 * @return The result of comparing the average hold times of both queues
	 */
	@Override public final int compareObjectOnSort(Object rhs, Object lhs, boolean desc) {
		Queue rhsQueue = (Queue) rhs;
		Queue lhsQueue = (Queue) lhs;
		
		// Descending swaps the operands so larger averages come first. Equal averages return zero
		// in both directions.
		if(desc == true) {
			return new Integer(lhsQueue.getAverageHoldTime()).compareTo(new Integer(rhsQueue.getAverageHoldTime()));
		} else {
			return new Integer(rhsQueue.getAverageHoldTime()).compareTo(new Integer(lhsQueue.getAverageHoldTime()));
		}
	}
}
