package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RefreshListener implements Listener {
	final AdminNavigatorMouseListener view;
	RefreshListener(AdminNavigatorMouseListener owner) {
		this.view = owner;
	}
	/**
	 * Waits while the whole navigator is refreshed on the display thread.
	 */
	public final void handleEvent(Event event) {
    	Display.getDefault().syncExec(new RefreshNavigatorTask(this));
	}
}
