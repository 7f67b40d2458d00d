/*
 * Table column that shows each queue member's penalty as text and sorts members by it. It colours
 * the text from the member's extension state.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.graphics.Color;

final class PenaltyColumn extends CustomTableTextColumn {

	PenaltyColumn(QueueMembersPanel owner, String name, int minWidth,
			boolean fixedWidth, boolean sortable, boolean sortReversed,
			int imageIndex, boolean isAlwaysDrawing) {
		super(name, minWidth, true, true, false, 5, false);
	}

	@Override
	public final String getText(Object item) {
		QueueMember stat = (QueueMember) item;
		return String.valueOf(stat.getPenalty());
	}

	public final int compareObjectOnSort(Object item1, Object item2,
			boolean reversed) {
		QueueMember stat1 = (QueueMember) item1;
		QueueMember stat2 = (QueueMember) item2;
		// Boxing lets compareTo order the values: penalties 2 and 5 give a negative result, or a
		// positive one when reversed.
		Integer p1 = new Integer(stat1.getPenalty());
		Integer p2 = new Integer(stat2.getPenalty());
		if (reversed)
			return p2.compareTo(p1);
		return p1.compareTo(p2);
	}

	public final Color getTextColor(Object item) {
		QueueMember agent = (QueueMember) item;
		Extension extension;
		 // Do-not-disturb wins: such an extension is red even if unregistered. A member without an
		 // extension gets null.
		 if ((extension = agent.getExtension()) != null && extension.isDoNotDisturb())
			return QueueMembersPanel.redColor;
		 else if ((extension = agent.getExtension()) != null && !extension.isRegisterd())
			return ColorBank.UNREGISTERD_TEXT;
		 else
			 return null;
	}
}
