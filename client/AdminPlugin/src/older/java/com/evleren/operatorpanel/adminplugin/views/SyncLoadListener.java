package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Queue;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class SyncLoadListener implements Listener {
	private final Queue item;
	final AdminNavigatorMouseListener view;
	SyncLoadListener(AdminNavigatorMouseListener owner, final Queue item) {
		this.item = item;
		this.view = owner;
	}
	/**
	 * Blocks until RemoveQueueAction has run for this queue on the display thread.
	 */
	public final void handleEvent(Event event) {
		Display.getDefault().syncExec(new RemoveQueueAction(this, this.item));
	}
}
