/*
 * Runs a StatusChangeTask for the chosen status group through syncExec, so the triggering event
 * waits until the task finishes.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.GroupNode;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class StatusChangeListener implements Listener {

	/**
	 * Not private, unlike item, so package classes can read the navigator.
	 */
	final AdminNavigatorMenu owner;
	private final GroupNode item;
	StatusChangeListener(AdminNavigatorMenu adminNavigatorView, GroupNode statusGroup) {
		owner = adminNavigatorView;
		item = statusGroup;
	}

	public final void handleEvent(Event arg0) {
		Display.getDefault().syncExec(new StatusChangeTask(this, item));
	}
}
