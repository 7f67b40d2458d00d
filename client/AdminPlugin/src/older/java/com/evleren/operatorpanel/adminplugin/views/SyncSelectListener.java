package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.TenantRecord;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class SyncSelectListener implements Listener {
	private final TenantRecord item;
	final AdminNavigatorMouseListener view;
	SyncSelectListener(AdminNavigatorMouseListener owner, final TenantRecord item) {
		this.item = item;
		this.view = owner;
	}
	/**
	 * Waits while SyncSelectTask selects the tenant on the display thread. The record's data must
	 * be a Tenant.
	 */
	public final void handleEvent(Event event) {
		Display.getDefault().syncExec(new SyncSelectTask(this, this.item));
	}
}
