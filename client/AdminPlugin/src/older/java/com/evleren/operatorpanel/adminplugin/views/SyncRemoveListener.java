package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.TenantRecord;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class SyncRemoveListener implements Listener {
	private final TenantRecord item;
	final AdminNavigatorMouseListener view;
	SyncRemoveListener(AdminNavigatorMouseListener owner, final TenantRecord item) {
		this.item = item;
		this.view = owner;
	}
	/**
	 * Runs NavigatorOpenRunnable for this tenant record on the display thread and blocks until it
	 * returns.
	 */
	public final void handleEvent(Event event) {
    	Display.getDefault().syncExec(new NavigatorOpenRunnable(this, this.item));
	}
}
