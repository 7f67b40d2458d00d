/*
 * Writes the extension column's width into the members panel's preference store, under that
 * panel's extension width key, on each resize callback.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class ExtensionColumnResizeSaver extends CustomTableColumnResizeAdapter {
	
	private QueueMembersPanel membersPanel;

	ExtensionColumnResizeSaver(QueueMembersPanel membersPanel) {
		this.membersPanel = membersPanel;
	}

	@Override
	public void columnResized(int newWidth) {
		membersPanel.preferenceStore.setValue(membersPanel.extensionWidthKey,
				newWidth);
	}
}
