/*
 * Renders a queue table column that shows each queue's completed call count followed by its share
 * of all finished calls, such as "3 (75%)". The background colour comes from the queue's completed
 * alarms, and sorting compares the raw completed counts. Every method casts its row object to
 * Queue, so the column may only hold Queue rows.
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

final class CompletedCallsColumn extends CustomTableTextColumn {

	CompletedCallsColumn(QueueView qView, String name, int weight,
			boolean resizeable, boolean removeable, boolean moveable,
			int minWidth, boolean tooltip) {
		super(name, weight, true, true, false, 5, false);
	}

	@Override
	public String getText(Object obj) {
		Queue queue = (Queue) obj;
		int completedNum = queue.getCompletedCallNum();
		int abandonedNum = queue.getAbandonedCallNum();
		String percent = "0%";
		// Without this guard 0/0 would be formatted, so a queue with no finished calls keeps "0%".
		// With 3 completed and 1 abandoned, 3.0/4.0 = 0.75 formats as 75%, and two completed out
		// of three finished calls gives 66.7% because one fraction digit is kept.
		if (completedNum + abandonedNum != 0) {
			NumberFormat percentFormat = NumberFormat.getPercentInstance();
			percentFormat.setMaximumFractionDigits(1);
			percent = percentFormat.format(new Double(completedNum)
					/ new Double(completedNum + abandonedNum));
		}

		return String
				.valueOf(queue.getCompletedCallNum() + " (" + percent + ")");
	}

	@Override
	public Color getBackgoundColor(Object obj) {
		Queue queue = (Queue) obj;
		int number = queue.getCompletedCallNum();

		Vector<QueueAlarm> alarms = queue
				.getAlarms(QueueAlarm.Type.QUEUE_COMPLEATED);

		// A queue with no completed alarms gets no colour of its own.
		if (alarms == null)
			return null;

		// The first alarm in vector order whose range accepts the count supplies the colour. If
		// its colour string fails to parse, the error is logged and null is returned without
		// checking later alarms.
		for (Iterator<QueueAlarm> iter = alarms.iterator(); iter.hasNext();) {
			QueueAlarm alarm = iter.next();
			if (alarm.isAlarmValue(number))
				try {
					return Utilities.parseColor(alarm.getColor(), Display
							.getCurrent());
				} catch (ParseException e) {
					PluginLogger.logError("Failed to parse color", e);
					return null;
				}
		}
		return null;
	}

	@Override
	public int compareObjectOnSort(Object a, Object b, boolean reverse) {
		Queue queueA = (Queue) a;
		Queue queueB = (Queue) b;

		// Reverse swaps the operands, so higher counts come first.
		if (reverse)
			return (new Integer(queueB.getCompletedCallNum()))
					.compareTo(new Integer(queueA.getCompletedCallNum()));
		else
			return (new Integer(queueA.getCompletedCallNum()))
					.compareTo(new Integer(queueB.getCompletedCallNum()));
	}
}
