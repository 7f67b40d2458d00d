package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Right-clicking a cell opens the context menu built for the extension column.
 */
final class ExtensionColumnClickAdapter extends CustomTableSelectionAdapter {
	
	private QueueMembersPanel queueView2;

	ExtensionColumnClickAdapter(QueueMembersPanel qView2) {
		this.queueView2 = qView2;
	}	
	
	@Override
	public void clicked(Object object, int button) {
		if (button == 3) {
			// Right mouse button
			QueueMembersPanel.showCellMenu(queueView2, queueView2.extensionColumn, object);
		}
	}
}
