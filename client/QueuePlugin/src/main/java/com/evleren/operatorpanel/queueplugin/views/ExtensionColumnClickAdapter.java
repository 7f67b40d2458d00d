/*
 * Opens the members panel's cell context menu for the extension column when one of its cells is
 * right-clicked. Clicks with any other button do nothing.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class ExtensionColumnClickAdapter extends CustomTableSelectionAdapter {
	
	private QueueMembersPanel membersPanel;

	ExtensionColumnClickAdapter(QueueMembersPanel membersPanel) {
		this.membersPanel = membersPanel;
	}	
	
	@Override
	public void clicked(Object object, int button) {
		if (button == 3) {
			// Right mouse button
			QueueMembersPanel.showCellMenu(membersPanel, membersPanel.extensionColumn, object);
		}
	}
}
