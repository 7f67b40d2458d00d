package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Right-clicking a cell opens the context menu for the name column.
 */
final class NameColumnClickAdapter extends CustomTableSelectionAdapter {
	
	private QueueMembersPanel queueView2;

	NameColumnClickAdapter(QueueMembersPanel qView2) {
		this.queueView2 = qView2;
	}	
	
	@Override
	public void clicked(Object object, int button) {
		if (button == 3) {
			// Right mouse button
			QueueMembersPanel.showCellMenu(queueView2, queueView2.nameColumn, object);
		}
	}
}
