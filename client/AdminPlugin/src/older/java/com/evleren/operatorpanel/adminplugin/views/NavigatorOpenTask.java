package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Tenant;
import com.evleren.operatorpanel.adminplugin.model.TenantRecord;

/**
 * Runnable that opens the tenant of a selected record
 * in the admin navigator view.
 */
final class NavigatorOpenTask implements Runnable {
	
	/**
	 * The record whose tenant is opened.
	 */
	private final TenantRecord item;
	
	/**
	 * The listener that created this task; it leads to
	 * the admin navigator view.
	 */	
	private SyncRefreshListener owner = null;
	
	/**
	 * Creates the task that opens the tenant of the given record.
	 * 
	 * @param owner The listener that created this task.
	 * @param item The record whose tenant is opened.
	 */
	NavigatorOpenTask (SyncRefreshListener owner, final TenantRecord item){
		this.owner = owner;
		this.item = item;
	}
	
	public final void run() {
		// The record's data must be a Tenant, otherwise this throws ClassCastException. The
		// owner.handler.view chain is read only when the task runs.
		owner.handler.view.openTenant((Tenant)this.item.data);
	}
}
