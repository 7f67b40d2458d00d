package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class StartDownloadListener implements Listener {
	StartDownloadListener(AdminNavigatorMouseListener owner) {}
	public final void handleEvent(Event event) {
		// Starts a new thread per event so the handler returns at once.
		Thread t = new BackgroundTaskThread(this);
		t.start();
	}
}
