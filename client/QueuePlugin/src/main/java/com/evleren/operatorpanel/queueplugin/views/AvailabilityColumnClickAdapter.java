/*
 * Click handler that forwards right clicks on availability cells of a QueueMembersPanel, with the
 * clicked row object, to the panel's static showCellMenu; any other value matches no case and does
 * nothing.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class AvailabilityColumnClickAdapter extends CustomTableSelectionAdapter {
	private QueueMembersPanel owner;
	AvailabilityColumnClickAdapter(QueueMembersPanel owner) {
		this.owner = owner;
	}
	/**
	 * Only a right click (button 3) acts: it opens the cell menu of availabilityColumn.
	 */
	public void clicked(Object context, int selectedColumn) {
		switch(selectedColumn) {
		case 3:
			QueueMembersPanel.showCellMenu(owner,
					owner.availabilityColumn, context);
			break;
		}
	}
}
