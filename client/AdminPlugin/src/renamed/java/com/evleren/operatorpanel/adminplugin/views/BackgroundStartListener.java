/*
 * Creates and starts a fresh BackgroundWorker for every event it receives; the menu given to the
 * constructor is ignored.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class BackgroundStartListener implements Listener {

	BackgroundStartListener(AdminNavigatorMenu adminNavigatorView) {
		
	}

	public final void handleEvent(Event arg0) {
		new BackgroundWorker(this).start();
	}

}
