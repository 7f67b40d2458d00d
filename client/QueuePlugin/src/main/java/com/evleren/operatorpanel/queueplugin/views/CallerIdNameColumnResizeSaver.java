/*
 * Resize callback that saves each reported width through the QueueCallsPanel's preferences field,
 * reading the store and nameWidthKey from the panel at each call.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class CallerIdNameColumnResizeSaver extends CustomTableColumnResizeAdapter {
	private QueueCallsPanel owner;
	CallerIdNameColumnResizeSaver(QueueCallsPanel owner) {
		this.owner = owner;
	}
	/**
	 * Each resize event writes the new width to the owner's preferences under nameWidthKey.
	 */
	public void columnResized(int width) {
		owner.preferences.setValue(owner.nameWidthKey, width);
	}
}
