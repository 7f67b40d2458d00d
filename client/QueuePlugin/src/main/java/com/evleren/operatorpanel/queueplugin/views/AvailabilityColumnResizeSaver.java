/*
 * Resize callback for a QueueMembersPanel column that persists every reported width in the panel's
 * preference store, reading the store and key from the panel at each call.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class AvailabilityColumnResizeSaver extends CustomTableColumnResizeAdapter {
	private QueueMembersPanel owner;
	AvailabilityColumnResizeSaver(QueueMembersPanel owner) {
		this.owner = owner;
	}
	/**
	 * Each resize event stores the new width under availabilityWidthKey in the preference store.
	 */
	public void columnResized(int width) {
		owner.preferenceStore.setValue(owner.availabilityWidthKey, width);
	}
}
