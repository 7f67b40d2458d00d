/*
 * Saves the location column width of a QueueMembersPanel. The store and locationWidthKey are
 * looked up on the panel at each event, and nothing else is changed.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class LocationColumnResizeSaver extends CustomTableColumnResizeAdapter {

	private QueueMembersPanel owner;

	LocationColumnResizeSaver(QueueMembersPanel owner) {
		this.owner = owner;
	}
	
	/**
	 * The width is stored under the location key on every resize.
	 */
	public final void columnResized( int size) {
		this.owner.preferenceStore.setValue( this.owner.locationWidthKey, size );
	}
}
