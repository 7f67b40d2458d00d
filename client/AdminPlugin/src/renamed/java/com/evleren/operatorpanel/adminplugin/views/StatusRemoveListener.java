/*
 * Passes a status removal request to StatusRemoveTask on the display thread, blocking the event
 * until its dialog closes.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.StatusNode;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class StatusRemoveListener implements Listener {
	/**
	 * StatusRemoveTask reads this field directly to find the view's shell.
	 */
	final AdminNavigatorMenu owner;
	private final StatusNode item;
	StatusRemoveListener(AdminNavigatorMenu adminNavigatorView,
			StatusNode statusGroup) {
		owner = adminNavigatorView;
		item = statusGroup;
	}

	public final void handleEvent(Event arg0) {
		Display.getDefault().syncExec(new StatusRemoveTask(this, item));
	}
}
