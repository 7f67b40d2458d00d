/*
 * Asks the navigator view reached through the owning listener to refresh the tree node of the
 * record's owner; that owner must be a Tenant or the cast throws ClassCastException.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Tenant;
import com.evleren.operatorpanel.adminplugin.model.TenantRecord;

final class RefreshNodeRunnable implements Runnable {
	private final TenantRecord node;

	RefreshNodeRunnable(final SyncAddListener owner, final TenantRecord node) {
		context = owner;
		this.node = node;
	}

	@Override
	public final void run() {
		final SyncAddListener owner = context;
		owner.syncListener.view.refreshNode((Tenant) node.owner);
	}

	private SyncAddListener context;
}
