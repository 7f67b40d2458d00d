/*
 * Text column for queue channels: the custom table calls getText to draw each channel's
 * callerIdName and compareObjectOnSort to order rows. Both cast the row to QueueChannel and read
 * the field directly.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Queue.QueueChannel;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

/**
 * Text column showing each queue channel's caller ID name.
 */
final class CallerIdNameColumn extends CustomTableTextColumn {

	CallerIdNameColumn(QueueCallsPanel callView, String name, int pixelWidth, boolean canResize, boolean canModify, boolean alwaysEnabled,
			int alignment, boolean enabled) {
		super(name, pixelWidth, true, true, false, 5, false);
	}

	@Override
	public String getText(Object theObj) {
		// The field is returned as is, so a null name reaches the table unchanged.
		return ((QueueChannel) theObj).callerIdName;
	}


	/**
	 * Case-insensitive, so "alice" and "Alice" compare equal. Descending order swaps the operands.
	 */
	@Override
	public int compareObjectOnSort(Object obj1, Object obj2, boolean descending) {

		// If either callerIdName is null, the comparison below throws NullPointerException during
		// the sort.
		QueueChannel channel1 = (QueueChannel) obj1;
		QueueChannel channel2 = (QueueChannel) obj2;

		if (descending) {
			return channel2.callerIdName.compareToIgnoreCase(channel1.callerIdName);
		} else {
			return channel1.callerIdName.compareToIgnoreCase(channel2.callerIdName);
		}

	}
}
