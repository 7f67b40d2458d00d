/*
 * Sends clicks in the idle time column of QueueMembersPanel to the panel's static showCellMenu,
 * together with the panel's current idleTimeColumn and the clicked row. The location column
 * adapter uses the same route.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class IdleTimeColumnClickAdapter extends CustomTableSelectionAdapter {
	private QueueMembersPanel owner;

	IdleTimeColumnClickAdapter(QueueMembersPanel owner) {
		this.owner = owner;
	}

	/**
	 * Only button 3 acts (right-click in SWT); all other buttons are ignored.
	 */
	public final void clicked(Object item, int button) {
		if (button == 3) {
			QueueMembersPanel.showCellMenu(this.owner, this.owner.idleTimeColumn,
					item);
		}
	}

}
