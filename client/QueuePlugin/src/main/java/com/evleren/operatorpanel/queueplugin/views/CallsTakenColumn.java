/*
 * Table column for QueueMember rows that shows each member's calls-taken count as text, sorts by
 * the count as a number and colours the text from the member's extension state. Every method casts
 * the row to QueueMember, so other row types throw ClassCastException.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.graphics.Color;

/**
 * Text column showing how many calls of the queue each member has taken.
 */
final class CallsTakenColumn extends CustomTableTextColumn {

	CallsTakenColumn(QueueMembersPanel owner, String name, int minWidth,
			boolean fixedWidth, boolean sortable, boolean sortReversed,
			int imageIndex, boolean isAlwaysDrawing) {
		super(name, minWidth, true, true, false, 5, false);
	}

	@Override
	public final String getText(Object item) {
		// Example: a count of 7 is shown as "7"; compared as text, "10" would sort before "9",
		// which is why sorting does not use this string.
		return String.valueOf(((QueueMember) item).getCallsTaken());
	}

	/**
	 * Compares numerically, so 10 sorts after 9. When reversed, the operands are swapped.
	 */
	public final int compareObjectOnSort(Object item1, Object item2,
			boolean reversed) {
		Integer taken1 = Integer.valueOf(((QueueMember) item1).getCallsTaken());
		Integer taken2 = Integer.valueOf(((QueueMember) item2).getCallsTaken());
		if (reversed)
			return taken2.compareTo(taken1);
		return taken1.compareTo(taken2);
	}

	/**
	 * Do-not-disturb takes precedence over unregistered. Null means the default color.
	 */
	public final Color getTextColor(Object item) {
		// A member with no extension fails both tests and gets the default color.
		Extension extension = ((QueueMember) item).getExtension();
		if (extension != null && extension.isDoNotDisturb())
			return QueueMembersPanel.redColor;
		else if (extension != null && !extension.isRegisterd())
			return ColorBank.UNREGISTERD_TEXT;
		else
			return null;
	}
}
