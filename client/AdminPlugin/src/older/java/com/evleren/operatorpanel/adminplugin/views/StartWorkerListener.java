package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class StartWorkerListener implements Listener {
	private final AdminNavigatorMouseListener owner;
	StartWorkerListener(AdminNavigatorMouseListener owner) { this.owner = owner; }
	public final void handleEvent(Event event) {
		// A fresh thread per event keeps the UI thread from blocking.
		Thread t = new ShutdownThread(owner.view);
		t.start();
	}
}
