package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Tenant;
import com.evleren.operatorpanel.adminplugin.model.TenantRecord;

/**
 * Runnable that refreshes the tenant of a selected record
 * in the admin navigator view.
 */
final class NavigatorRefreshTask implements Runnable {
	
	/**
	 * The record whose tenant is refreshed.
	 */
	private final TenantRecord item;
	
	/**
	 * The listener that created this task; it leads to
	 * the admin navigator view.
	 */	
	private SyncDeleteListener owner = null;
	
	/**
	 * Creates the task that refreshes the tenant of the given record.
	 * 
	 * @param owner The listener that created this task.
	 * @param item The record whose tenant is refreshed.
	 */
	NavigatorRefreshTask (SyncDeleteListener owner, final TenantRecord item){
		this.owner = owner;
		this.item = item;
	}
	
	public final void run() {
		// The record's data must be a Tenant, otherwise this throws ClassCastException. The
		// owner.handler.view chain is read only when the task runs.
		owner.handler.view.refreshTenant((Tenant)this.item.data);
	}
}
