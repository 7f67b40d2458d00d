/*
 * Writes the name column's width into the members panel's preference store, under that panel's
 * name width key, on each resize callback.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class NameColumnResizeSaver extends CustomTableColumnResizeAdapter {
	
	private QueueMembersPanel membersPanel;

	NameColumnResizeSaver(QueueMembersPanel membersPanel) {
		this.membersPanel = membersPanel;
	}
	
	@Override
	public void columnResized(int newWidth) {		
		membersPanel.preferenceStore.setValue(membersPanel.nameWidthKey, newWidth);
	}
}
