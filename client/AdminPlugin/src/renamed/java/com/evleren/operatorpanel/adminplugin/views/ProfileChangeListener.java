/*
 * Runs a ProfileChangeTask for the chosen profile group through syncExec, so the triggering event
 * waits until the task finishes.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.GroupNode;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ProfileChangeListener implements Listener {

	/**
	 * Not private, unlike item, so package classes can read the navigator.
	 */
	final AdminNavigatorMenu owner;
	private final GroupNode item;
	ProfileChangeListener(AdminNavigatorMenu adminNavigatorView, GroupNode profileGroup) {
		owner = adminNavigatorView;
		item = profileGroup;
	}

	public final void handleEvent(Event arg0) {
		Display.getDefault().syncExec(new ProfileChangeTask(this, item));
	}

}
