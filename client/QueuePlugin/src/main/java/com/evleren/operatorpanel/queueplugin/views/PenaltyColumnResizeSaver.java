/*
 * Resize hook for the QueueMembersPanel penalty column. It writes every reported width straight
 * into the panel's preference store, without filtering out zero or repeated sizes.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class PenaltyColumnResizeSaver extends
		CustomTableColumnResizeAdapter {

	private QueueMembersPanel owner;

	PenaltyColumnResizeSaver(QueueMembersPanel owner) {
		this.owner = owner;
	}

	/**
	 * The width is stored under the penalty key on every resize.
	 */
	public final void columnResized(int size) {
		this.owner.preferenceStore.setValue(this.owner.penaltyWidthKey, size);
	}
}
