/*
 * Cell click handler for the penalty column of a QueueMembersPanel. A value of 3 opens the panel's
 * cell menu for the clicked item through QueueMembersPanel.showCellMenu, and other values are
 * ignored.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class PenaltyColumnClickAdapter extends CustomTableSelectionAdapter {
	private QueueMembersPanel owner;

	PenaltyColumnClickAdapter(QueueMembersPanel owner) {
		this.owner = owner;
	}

	/**
	 * Same as the idle-time click handler, but aimed at the penalty column.
	 */
	public final void clicked(Object item, int button) {
		if (button == 3) {
			QueueMembersPanel.showCellMenu(this.owner, this.owner.penaltyColumn,
					item);
		}
	}

}
