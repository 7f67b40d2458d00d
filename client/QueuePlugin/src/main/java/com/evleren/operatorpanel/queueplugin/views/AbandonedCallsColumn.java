/*
 * Renders a queue table column that shows each queue's abandoned call count followed by its share
 * of all finished calls, such as "1 (25%)". The background colour comes from the queue's abandon
 * alarms, and sorting compares the raw abandoned counts. Every method casts its row object to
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

final class AbandonedCallsColumn extends CustomTableTextColumn {

	AbandonedCallsColumn(QueueView qView, String name, int weight,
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
		// The zero guard keeps 0/0 from being formatted, so a queue with no finished calls shows
		// "0%". With 3 completed and 1 abandoned, 1.0/4.0 = 0.25 formats as 25%, and one abandoned
		// out of three finished calls gives 33.3% because one fraction digit is kept.
		if (completedNum + abandonedNum != 0) {
			NumberFormat percentFormat = NumberFormat.getPercentInstance();
			percentFormat.setMaximumFractionDigits(1);
			percent = percentFormat.format(new Double(abandonedNum)
					/ new Double(completedNum + abandonedNum));
		}
		return String
				.valueOf(queue.getAbandonedCallNum() + " (" + percent + ")");
	}

	@Override
	public Color getBackgoundColor(Object obj) {
		Queue queue = (Queue) obj;
		int number = queue.getAbandonedCallNum();

		Vector<QueueAlarm> alarms = queue.getAlarms(QueueAlarm.Type.QUEUE_ABANDON);

		// A queue with no abandon alarms gets no colour of its own.
		if (alarms == null)
			return null;

		// Alarms are checked in vector order, and the first one whose isAlarmValue accepts the
		// count decides the colour. A colour string that fails to parse is logged and yields null
		// without trying later alarms.
		for (Iterator<QueueAlarm> iter = alarms.iterator(); iter.hasNext();) {
			QueueAlarm alarm = iter.next();
			if (alarm.isAlarmValue(number)) {
				try {
					return Utilities.parseColor(alarm.getColor(), Display
							.getCurrent());
				} catch (ParseException e) {
					PluginLogger.logError("Failed to parse color", e);
					return null;
				}
			}
		}
		return null;
	}

	@Override
	public int compareObjectOnSort(Object a, Object b, boolean reverse) {
		Queue queueA = (Queue) a;
		Queue queueB = (Queue) b;

		// Swapping the operands gives descending order when reverse is set.
		if (reverse)
			return (new Integer(queueB.getAbandonedCallNum()))
					.compareTo(new Integer(queueA.getAbandonedCallNum()));
		else
			return (new Integer(queueA.getAbandonedCallNum()))
					.compareTo(new Integer(queueB.getAbandonedCallNum()));
	}
}
