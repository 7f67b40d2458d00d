/*
 * Shows a queue member's availability as text, taken from its extension's registration state and
 * user availability status. The same text drives case-insensitive sorting, and the text color
 * reflects do-not-disturb and registration.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.graphics.Color;

final class AvailabilityColumn extends CustomTableTextColumn {
	AvailabilityColumn(QueueMembersPanel owner, String name, int width, boolean resizable, boolean usesTextColor, boolean selectable, int alignment, boolean adjustImage) {
		super(name, width, true, true, false, 5, false);
	}
	public String getText(Object model) {
		QueueMember member = (QueueMember) model;
		Extension ext = member.getExtension();
		// A member with no extension gets an empty string, which sorts ahead of every non-empty
		// value in ascending order.
		if (ext != null) {
			// see if the user is logged off
			if (!ext.isRegisterd()) {
				return Messages.QueueView_logged_off_label;
			}
			UserAvailabilityStatus status = ext.getUserAvailabilityStatus();
			// Only the exact name "Available" is swapped for the localized label; any other status
			// name, such as "Away", is shown unchanged.
			if (status.getName().equals("Available")) { //$NON-NLS-1$
				return Messages.QueueView_available_label;
			} else {
				return status.getName();
			}
		} else {
			return ""; //$NON-NLS-1$
		}
	}
	/**
	 * Sorts on the displayed text, so members without an extension (empty text) come first
	 * ascending and last when reversed.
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
		// Red for do-not-disturb wins over the unregistered color; otherwise null, meaning no
		// specific color.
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
