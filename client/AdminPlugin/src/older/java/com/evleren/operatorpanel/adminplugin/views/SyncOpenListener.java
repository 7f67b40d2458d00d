package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.TenantRecord;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class SyncOpenListener implements Listener {
	private final TenantRecord item;
	final AdminNavigatorMouseListener view;
	SyncOpenListener(AdminNavigatorMouseListener view, final TenantRecord item) {
		this.view = view;
		this.item = item;
	}
	/**
	 * Runs RefreshRunnable for the stored tenant record on the display thread and returns only
	 * after it finishes.
	 */
	public final void handleEvent(Event event) {
	    Display.getDefault().syncExec(new RefreshRunnable(this, this.item));
	}
}
