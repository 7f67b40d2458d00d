/*
 * Table column for queue members that renders the agent name as text, sorts rows by it and colours
 * it by the member's extension state. The custom table calls getText for display and
 * compareObjectOnSort for ordering, and both cast the row object to QueueMember, so a row of any
 * other type throws ClassCastException.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.graphics.Color;

/**
 * Text column showing each queue member's agent name.
 */
final class AgentNameColumn extends CustomTableTextColumn {

	AgentNameColumn(QueueMembersPanel owner, String name, int minWidth,
			boolean fixedWidth, boolean sortable, boolean sortReversed,
			int imageIndex, boolean isAlwaysDrawing) {
		super(name, minWidth, true, true, false, 5, false);
	}

	/**
	 * A member without an agent name shows an empty cell.
	 */
	@Override
	public final String getText(Object item) {
		String agentName = ((QueueMember) item).getAgentName();
		// Returning a non-null string here lets compareObjectOnSort call compareToIgnoreCase
		// without a null check.
		return agentName != null ? agentName : "";
	}

	/**
	 * Case-insensitive; when reversed, the operands are swapped.
	 */
	public final int compareObjectOnSort(Object item1, Object item2,
			boolean reversed) {
		if (reversed)
			return getText(item2).compareToIgnoreCase(getText(item1));
		return getText(item1).compareToIgnoreCase(getText(item2));
	}

	/**
	 * Do-not-disturb takes precedence over unregistered. Null means the default color.
	 */
	public final Color getTextColor(Object item) {
		// A member with no extension fails both tests, because each checks for null first, and so
		// gets the default color.
		Extension extension = ((QueueMember) item).getExtension();
		if (extension != null && extension.isDoNotDisturb())
			return QueueMembersPanel.redColor;
		else if (extension != null && !extension.isRegisterd())
			return ColorBank.UNREGISTERD_TEXT;
		else
			return null;
	}
}
