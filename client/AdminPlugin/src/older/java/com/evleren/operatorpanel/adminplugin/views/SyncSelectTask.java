package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Tenant;
import com.evleren.operatorpanel.adminplugin.model.TenantRecord;

final class SyncSelectTask implements Runnable {
	private SyncSelectListener owner;
	private final TenantRecord item;
	SyncSelectTask(SyncSelectListener owner, final TenantRecord item) {
		this.item = item;
		this.owner = owner;
	}
    public final void run() {
    	// The record's data must be a Tenant, or the cast throws ClassCastException.
    	AdminNavigatorView.selectTenant((owner).view.view, (Tenant) item.data);
    }
}
