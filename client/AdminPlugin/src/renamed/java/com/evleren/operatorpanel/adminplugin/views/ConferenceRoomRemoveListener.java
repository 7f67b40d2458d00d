/*
 * Hands a conference room removal request to ConferenceRoomRemoveTask on the display thread.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.ConferenceRoomNode;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ConferenceRoomRemoveListener implements Listener {
	/**
	 * The task reads this field directly to find the view's shell, so it must stay visible within
	 * the package.
	 */
	final AdminNavigatorMenu owner;
	private final ConferenceRoomNode item;
	ConferenceRoomRemoveListener(AdminNavigatorMenu adminNavigatorView,
			ConferenceRoomNode conferenceRoomGroup) {
		owner = adminNavigatorView;
		item = conferenceRoomGroup;
	}

	public final void handleEvent(Event arg0) {
		// syncExec blocks until the task's dialogs close.
		Display.getDefault().syncExec(new ConferenceRoomRemoveTask(this, item));
	}
}
