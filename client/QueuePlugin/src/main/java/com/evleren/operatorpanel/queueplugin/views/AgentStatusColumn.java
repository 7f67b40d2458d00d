/*
 * Supplies the text, sort order and text color for a queue member's agent status cell. The status
 * text comes from the member's pause flag or from QueueMembersPanel.getMemberStatusLabel. Sorting
 * compares that same text, so the order always follows what the user sees.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.graphics.Color;

final class AgentStatusColumn extends CustomTableTextColumn {
	AgentStatusColumn(QueueMembersPanel owner, String name, int width, boolean resizable, boolean usesTextColor, boolean selectable, int alignment, boolean adjustImage) {
		super(name, width, true, true, false, 5, false);
	}
	public String getText(Object model) {
		QueueMember member = (QueueMember)model;
		// A paused member shows the paused label whatever its status, so pause takes priority over
		// the status value.
		if (member.isPaused()) {
			return Messages.QueueView_paused_label;
		}
		return QueueMembersPanel.getMemberStatusLabel(member.getStatus());
	}
	/**
	 * Compares the displayed strings without regard to case; a reversed sort swaps the operands
	 * instead of negating the result.
	 */
	public int compareObjectOnSort(Object o1, Object o2, boolean isSortReversed) {
		String s1 = getText(o1);
		String s2 = getText(o2);
		
		if (isSortReversed) {
			return s2.compareToIgnoreCase(s1);
		} else {
			return s1.compareToIgnoreCase(s2);
		}
	}
	public Color getTextColor(Object model) {
		QueueMember member = (QueueMember)model;
		Extension ext = member.getExtension();
		// Do-not-disturb red is checked first, so a member that is both in do-not-disturb and
		// unregistered shows red; null means no specific color.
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
