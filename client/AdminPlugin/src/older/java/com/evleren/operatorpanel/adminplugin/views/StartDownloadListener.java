package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class StartDownloadListener implements Listener {
	private final AdminNavigatorMouseListener owner;
	StartDownloadListener(AdminNavigatorMouseListener owner) { this.owner = owner; }
	public final void handleEvent(Event event) {
		// Starts a new thread per event so the handler returns at once.
		Thread t = new BackgroundTaskThread(owner.view);
		t.start();
	}
}
