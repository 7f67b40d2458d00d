package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Status;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class SyncConfirmListener implements Listener {
	private final Status item;
	final AdminNavigatorMouseListener view;
	SyncConfirmListener(AdminNavigatorMouseListener owner, final Status item) {
		this.item = item;
		this.view = owner;
	}
	/**
	 * The confirmation dialog needs the display thread. syncExec keeps the caller waiting until
	 * the user answers.
	 */
	public final void handleEvent(Event event) {
    	Display.getDefault().syncExec(new ConfirmRemoveStatusTask(this, this.item));
	}
}
