/*
 * Defines the text column that shows each queue member's location, sorts rows by plain string
 * order, and picks the text color from the member's extension state.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.graphics.Color;

final class LocationColumn extends CustomTableTextColumn {

	LocationColumn(QueueMembersPanel owner, String name, int minWidth,
			boolean fixedWidth, boolean sortable, boolean sortReversed,
			int imageIndex, boolean isAlwaysDrawing) {
		// Only name and minWidth come from the caller; the other superclass arguments are
		// literals, so the remaining parameters have no effect here.
		super(name, minWidth, true, true, false, 5, false);
	}

	@Override
	public final String getText(Object item) {
		// The cast assumes every row is a QueueMember; any other type throws ClassCastException.
		QueueMember stat = (QueueMember) item;
		return stat.getLocation();
	}

	/**
	 * Both locations must be non-null. The String order is case-sensitive, so "B" sorts before
	 * "a".
	 */
	public final int compareObjectOnSort(Object item1, Object item2,
			boolean reversed) {
		final String location1 = getText(item1);
		final String location2 = getText(item2);
		// Reversing swaps the operands rather than negating the result, so "b" against "a" gives a
		// positive value.
		if (reversed)
			return location2.compareTo(location1);
		return location1.compareTo(location2);
	}

	/**
	 * Do-not-disturb takes precedence over unregistered. Null means the default color.
	 */
	public final Color getTextColor(Object item) {
		QueueMember agent = (QueueMember) item;
		Extension extension;
		 if ((extension = agent.getExtension()) != null && extension.isDoNotDisturb())
			return QueueMembersPanel.redColor;
		 else if ((extension = agent.getExtension()) != null && !extension.isRegisterd())
			return ColorBank.UNREGISTERD_TEXT;
		 else
			 return null;
	}
}
