/*
 * Keeps the idle time column width in the preference store of QueueMembersPanel. The store and
 * idleTimeWidthKey are read from the panel on each resize, and the panel is not otherwise told of
 * the change.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class IdleTimeColumnResizeSaver extends CustomTableColumnResizeAdapter {

	private QueueMembersPanel owner;

	IdleTimeColumnResizeSaver(QueueMembersPanel owner) {
		this.owner = owner;
	}
	
	/**
	 * Every resize overwrites the stored width. No range check is applied.
	 */
	public final void columnResized( int size) {
		this.owner.preferenceStore.setValue( this.owner.idleTimeWidthKey, size );
	}
}
