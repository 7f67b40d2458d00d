package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class StartWorkerListener implements Listener {
	StartWorkerListener(AdminNavigatorMouseListener owner) {}
	public final void handleEvent(Event event) {
		// A fresh thread per event keeps the UI thread from blocking.
		Thread t = new ShutdownThread(this);
		t.start();
	}
}
