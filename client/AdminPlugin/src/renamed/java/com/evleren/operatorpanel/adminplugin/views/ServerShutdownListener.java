/*
 * Runs a ServerShutdownTask synchronously on the display thread whenever the event fires, handing
 * it this listener, whose owner field stays package-visible.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ServerShutdownListener implements Listener {

	final AdminNavigatorMenu owner;

	ServerShutdownListener(AdminNavigatorMenu adminNavigatorView) {
		owner = adminNavigatorView;
	}

	public final void handleEvent(Event arg0) {
		Display.getDefault().syncExec(new ServerShutdownTask(this));
	}

}
