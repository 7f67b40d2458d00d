package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.TenantRecord;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class SyncRefreshListener implements Listener {
	private final TenantRecord item;
	final AdminNavigatorMouseListener view;
	SyncRefreshListener(AdminNavigatorMouseListener owner, final TenantRecord item) {
		this.item = item;
		this.view = owner;
	}
	/**
	 * Hands the tenant record to NavigatorOpenTask on the display thread and waits for it to
	 * finish before returning.
	 */
	public final void handleEvent(Event event) {
    	Display.getDefault().syncExec(new NavigatorOpenTask(this, this.item));
	}
}
