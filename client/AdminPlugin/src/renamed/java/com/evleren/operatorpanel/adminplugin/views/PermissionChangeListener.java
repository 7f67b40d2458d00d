/*
 * Runs a PermissionChangeTask for the given permission group on the display thread, blocking the
 * firing event until the task completes.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.PermissionGroupNode;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class PermissionChangeListener implements Listener {

	/**
	 * Package-visible, unlike item, so other classes in the package can read the navigator.
	 */
	final AdminNavigatorMenu owner;
	private final PermissionGroupNode item;
	PermissionChangeListener(AdminNavigatorMenu adminNavigatorView, PermissionGroupNode permissionGroup) {
		owner = adminNavigatorView;
		item = permissionGroup;
	}

	public final void handleEvent(Event arg0) {
		Display.getDefault().syncExec(new PermissionChangeTask(this, item));
	}

}
