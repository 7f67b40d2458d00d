/*
 * Opens the editor for the tenant that owns the given record, reaching the opener through the
 * navigator's view chain.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Tenant;
import com.evleren.operatorpanel.adminplugin.model.TenantRecord;

final class NavigatorOpenRunnable implements Runnable {
	private SyncRemoveListener navigator;
	
	private final TenantRecord adminRef;
	
	NavigatorOpenRunnable(SyncRemoveListener navigator, final TenantRecord adminRef) {
		this.navigator = navigator;
		this.adminRef = adminRef;
	}

	@Override
	public final void run() {
		// The record's owner must be a Tenant, or the cast throws ClassCastException.
		navigator.view.view.openTenantEditor((Tenant)this.adminRef.owner);
	}
}
