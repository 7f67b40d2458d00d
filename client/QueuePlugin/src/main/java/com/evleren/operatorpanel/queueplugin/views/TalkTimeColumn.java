/*
 * Shows how long a queue member has been on its first call, colors the cell background from the
 * queue's agent talk time alarms, and sorts members by when that call was linked.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueAlarm;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.queueplugin.PluginLogger;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

final class TalkTimeColumn extends CustomTableTextColumn {
	private QueueMembersPanel owner;
	TalkTimeColumn(QueueMembersPanel owner, String name, int width, boolean resizable, boolean usesTextColor, boolean selectable, int alignment, boolean adjustImage) {
		super(name, width, true, true, false, 5, false);
		this.owner = owner;
	}
	/**
	 * Computes the same talk time as getText and returns the color of the first alarm, in list
	 * order, whose isAlarmValue accepts it.
	 */
	public Color getBackgoundColor(Object model) {
		QueueMember member = (QueueMember)model;
		Call call = QueueMembersPanel.getFirstCall(member);
		if (call != null) {
			// Milliseconds are divided to seconds before taking the absolute value, so a call
			// linked 10,000 ms ago gives (−10000)/1000 = −10, then 10 seconds.
			long talkTime = Math.abs((call.getLinkedTime() - new Date().getTime()) / 1000);
				Vector<QueueAlarm> talkTimeAlarms = owner.queue.getAlarms(QueueAlarm.Type.AGENT_TALK_TIME);
				if (talkTimeAlarms != null) {
					Iterator<QueueAlarm> iter = talkTimeAlarms.iterator();
					QueueAlarm alarm;
					while(iter.hasNext()) {
						alarm = iter.next();
						if (alarm.isAlarmValue(talkTime)) {
							try {
								// Display.getCurrent() only returns a display on the UI thread, so
								// this must run during painting on that thread.
								return Utilities.parseColor(alarm.getColor(), Display.getCurrent());
							} catch (ParseException e) {
								// A color that cannot be parsed is logged and yields no
								// background; later alarms are not tried.
								PluginLogger.error("Failed to parse color", e); //$NON-NLS-1$
								return null;
							}
						}
					}
				}
		}
		return null;
	}
	public String getText(Object model) {
		QueueMember member = (QueueMember)model;
		Call call = QueueMembersPanel.getFirstCall(member);
		if (call != null) {
			long talkTime = Math.abs((call.getLinkedTime() - new Date().getTime()) / 1000);
			return Utilities.parseTime(talkTime);
		} else {
			return ""; //$NON-NLS-1$
		}
	}
	/**
	 * Sorts by linked time, not by the formatted text: an earlier link means a longer talk, so
	 * ascending puts the longest calls first after members with no call, which sort as 0.
	 */
	public int compareObjectOnSort(Object o1, Object o2, boolean isSortReversed) {
		QueueMember qm1 = (QueueMember)o1;
		QueueMember qm2 = (QueueMember)o2;
		Call m1call = QueueMembersPanel.getFirstCall(qm1);
		Call m2call = QueueMembersPanel.getFirstCall(qm2);
		Long s1 = new Long(m1call != null ? m1call.getLinkedTime() : 0);
		Long s2 = new Long(m2call != null ? m2call.getLinkedTime() : 0);
		if (isSortReversed) {
			return s2.compareTo(s1);
		} else {
			return s1.compareTo(s2);
		}
	}
	public Color getTextColor(Object model) {
		QueueMember member = (QueueMember)model;
		Extension ext = member.getExtension();
		// Do-not-disturb red takes priority over the unregistered color; otherwise null, meaning
		// no specific color.
		if (ext != null && ext.isDoNotDisturb()) {
			return QueueMembersPanel.redColor;
		}
		ext = member.getExtension();
		if (ext != null && !ext.isRegisterd()) {
			return ColorBank.UNREGISTERD_TEXT;
		}
		return null;
	}
}
