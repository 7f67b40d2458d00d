/*
 * Text column that shows each queue's name and sorts queues by name, ignoring case.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

final class QueueNameColumn extends CustomTableTextColumn {
	QueueNameColumn(QueueView view, String headerText, int columnWidth, boolean resizeable, boolean updateOnResize,
			boolean movable, int alignment, boolean containsPropertyBox) {
		// Only the header text and width are taken from the arguments; the other column settings
		// are fixed here.
		super(headerText, columnWidth, true, true, false, 5, false);
	}

	@Override
	public final String getText(Object obj) {
		return ((Queue) obj).getName();
	}

	public final int compareObjectOnSort(Object o1, Object o2, boolean reverse) {
		Queue queue1 = (Queue) o1;
		Queue queue2 = (Queue) o2;
		// Reverse order swaps the operands: "alpha" against "Beta" is negative normally and
		// positive when reverse is set.
		if (reverse) {
			return queue2.getName().compareToIgnoreCase(queue1.getName());
		}
		return queue1.getName().compareToIgnoreCase(queue2.getName());
	}
}
