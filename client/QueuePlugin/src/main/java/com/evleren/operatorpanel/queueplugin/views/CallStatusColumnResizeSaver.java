/*
 * Writes the call status column's width into the members panel's preference store, under that
 * panel's call status width key, on each resize callback.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class CallStatusColumnResizeSaver extends CustomTableColumnResizeAdapter {
	
	private QueueMembersPanel membersPanel;

	CallStatusColumnResizeSaver(QueueMembersPanel membersPanel) {
		this.membersPanel = membersPanel;
	}

	@Override
	public void columnResized(int newWidth) {		
		membersPanel.preferenceStore.setValue(membersPanel.callStatusWidthKey, newWidth);
	}
}
