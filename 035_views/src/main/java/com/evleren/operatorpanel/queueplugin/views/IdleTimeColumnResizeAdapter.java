package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class IdleTimeColumnResizeAdapter extends CustomTableColumnResizeAdapter {

	private QueueMemberView owner;

	IdleTimeColumnResizeAdapter(QueueMemberView owner) {
		this.owner = owner;
	}
	
	/**
	 * Every resize overwrites the stored width. No range check is applied.
	 */
	public final void columnResized( int size) {
		this.owner.preferenceStore.setValue( this.owner.idleTimeWidthKey, size );
	}
}
