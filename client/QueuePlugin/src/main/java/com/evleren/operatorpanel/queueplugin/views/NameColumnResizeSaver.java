package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/**
 * Saves the name column width under its preference key on each resize.
 */
final class NameColumnResizeSaver extends CustomTableColumnResizeAdapter {
	
	private QueueMembersPanel qView2;

	NameColumnResizeSaver(QueueMembersPanel qView2) {
		this.qView2 = qView2;
	}
	
	@Override
	public void columnResized(int newWidth) {		
		qView2.preferenceStore.setValue(qView2.nameWidthKey, newWidth);
	}
}
