/*
 * Runs a ConnectionStateTask for the given location group on the display thread, blocking the
 * event handler until it returns.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.GroupNode;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ConnectionStateListener implements Listener {

	/**
	 * Not private, unlike item, so other classes in the package can read it.
	 */
	final AdminNavigatorMenu owner;
	private final GroupNode item;
	ConnectionStateListener(AdminNavigatorMenu adminNavigatorView, GroupNode locationGroup) {
		owner = adminNavigatorView;
		item = locationGroup;
	}

	public final void handleEvent(Event arg0) {
		Display.getDefault().syncExec(new ConnectionStateTask(this, item));
	}

}
