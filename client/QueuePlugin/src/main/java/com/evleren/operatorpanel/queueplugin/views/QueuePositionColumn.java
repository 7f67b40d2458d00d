/*
 * Table column showing each queue channel's position in its queue, and sorting rows by it.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Queue.QueueChannel;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

final class QueuePositionColumn extends CustomTableTextColumn {

	QueuePositionColumn(QueueCallsPanel callView, String name, int pixelWidth, boolean canResize, boolean canModify, boolean alwaysEnabled,
			int alignment, boolean enabled) {
		// Column settings come from the fixed values given here, not from the constructor's
		// parameters.
		super(name, pixelWidth, true, true, false, 5, false);
	}

	@Override
	public String getText(Object theObj) {
		return String.valueOf(((QueueChannel) theObj).position);
	}


	@Override
	public int compareObjectOnSort(Object obj1, Object obj2, boolean descending) {

		QueueChannel channel1 = (QueueChannel) obj1;
		QueueChannel channel2 = (QueueChannel) obj2;

		// Swapping the operands reverses the order. Positions 2 and 5 compare as negative when
		// ascending, so 2 comes first, and as positive when descending.
		if (descending) {
			return new Integer(channel2.position).compareTo(new Integer(channel1.position));
		} else {
			return new Integer(channel1.position).compareTo(new Integer(channel2.position));
		}

	}
}
