package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/**
 * Stores the call status column width in the preference store on every resize.
 */
final class CallStatusColumnResizeSaver extends CustomTableColumnResizeAdapter {
	
	private QueueMembersPanel qView2;

	CallStatusColumnResizeSaver(QueueMembersPanel qView2) {
		this.qView2 = qView2;
	}

	@Override
	public void columnResized(int newWidth) {		
		qView2.preferenceStore.setValue(qView2.callStatusWidthKey, newWidth);
	}
}
