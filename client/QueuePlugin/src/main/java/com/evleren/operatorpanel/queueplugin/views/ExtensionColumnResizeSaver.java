package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/**
 * Saves the extension column width under its preference key whenever it is resized.
 */
final class ExtensionColumnResizeSaver extends CustomTableColumnResizeAdapter {
	
	private QueueMembersPanel queueView2;

	ExtensionColumnResizeSaver(QueueMembersPanel qView2) {
		this.queueView2 = qView2;
	}

	@Override
	public void columnResized(int newWidth) {
		queueView2.preferenceStore.setValue(queueView2.extensionWidthKey,
				newWidth);
	}
}
