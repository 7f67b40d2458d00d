package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.TenantRecord;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class SyncUpdateListener implements Listener {
	private final TenantRecord item;
	final AdminNavigatorMouseListener view;
	SyncUpdateListener(AdminNavigatorMouseListener view, final TenantRecord item) {
		this.view = view;
		this.item = item;
	}
	/**
	 * syncExec blocks the caller until the runnable finishes on the display thread, so any thread
	 * may fire this.
	 */
	public final void handleEvent(Event event) {
	    Display.getDefault().syncExec(new NavigatorRefreshRunnable(this, this.item));
	}
}
