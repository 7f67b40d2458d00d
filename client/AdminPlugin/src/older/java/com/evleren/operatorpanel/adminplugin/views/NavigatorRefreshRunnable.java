/*
 * Refreshes the tenant node that owns the given record in the navigator view reached through the
 * listener's parent; the record's owner must be a Tenant or the cast fails.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Tenant;
import com.evleren.operatorpanel.adminplugin.model.TenantRecord;

final class NavigatorRefreshRunnable implements Runnable {
	private SyncUpdateListener view;
	private final TenantRecord node;
	NavigatorRefreshRunnable(SyncUpdateListener view, TenantRecord node){
		this.view = view;
		this.node = node;
	}

	public final void run() {
		this.view.parent.view.refreshTenantNode((Tenant)this.node.owner);
	}

}
