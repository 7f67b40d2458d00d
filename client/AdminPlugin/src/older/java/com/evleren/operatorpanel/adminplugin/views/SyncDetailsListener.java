package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.PermissionGroup;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class SyncDetailsListener implements Listener {
	private final PermissionGroup item;
	final AdminNavigatorMouseListener view;
	SyncDetailsListener(AdminNavigatorMouseListener owner, final PermissionGroup item) {
		this.item = item;
		this.view = owner;
	}
	/**
	 * Runs PermissionGroupRemoveAction for this group on the display thread. The caller blocks
	 * until it completes.
	 */
	public final void handleEvent(Event event) {
		Display.getDefault().syncExec(new PermissionGroupRemoveAction(this, this.item));
	}
}
