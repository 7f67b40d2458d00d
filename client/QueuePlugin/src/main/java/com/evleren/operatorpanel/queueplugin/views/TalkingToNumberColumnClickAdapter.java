/*
 * Routes clicks on a QueueMembersPanel's talking-to-number column to the panel's static
 * showCellMenu, passing the owning panel, that column and the clicked row context unchanged.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class TalkingToNumberColumnClickAdapter extends CustomTableSelectionAdapter {
	private QueueMembersPanel owner;
	TalkingToNumberColumnClickAdapter(QueueMembersPanel owner) {
		this.owner = owner;
	}
	/**
	 * Only a right click (button 3) acts: it opens the cell menu of talkingToNumberColumn.
	 */
	public void clicked(Object context, int selectedColumn) {
		// Any other click code falls through the switch and does nothing.
		switch(selectedColumn) {
		case 3:
			QueueMembersPanel.showCellMenu(owner, owner.talkingToNumberColumn, context);
			break;
		}
	}
}
