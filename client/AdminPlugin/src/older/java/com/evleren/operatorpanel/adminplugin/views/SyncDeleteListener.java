package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.TenantRecord;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class SyncDeleteListener implements Listener {
	private final TenantRecord item;
	final AdminNavigatorMouseListener view;
	SyncDeleteListener(AdminNavigatorMouseListener owner, final TenantRecord item) {
		this.item = item;
		this.view = owner;
	}
	/**
	 * Blocks until NavigatorRefreshTask has processed this tenant record on the display thread.
	 */
	public final void handleEvent(Event event) {
		Display.getDefault().syncExec(new NavigatorRefreshTask(this, this.item));
	}
}
