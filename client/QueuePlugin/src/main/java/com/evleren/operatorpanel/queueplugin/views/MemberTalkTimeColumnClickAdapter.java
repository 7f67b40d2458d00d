/*
 * Routes selection events from the talk time column to the panel's static cell menu helper, and
 * passes the clicked element through as the context.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class MemberTalkTimeColumnClickAdapter extends CustomTableSelectionAdapter {
	private QueueMembersPanel owner;
	MemberTalkTimeColumnClickAdapter(QueueMembersPanel owner) {
		this.owner = owner;
	}
	/**
	 * Only a right click (button 3) acts: it opens the cell menu of talkTimeColumn.
	 */
	public void clicked(Object context, int selectedColumn) {
		// Any other value falls through the switch and does nothing.
		switch(selectedColumn) {
			case 3:
				QueueMembersPanel.showCellMenu(owner,
						owner.talkTimeColumn, context);
				break;
		}
	}
}
