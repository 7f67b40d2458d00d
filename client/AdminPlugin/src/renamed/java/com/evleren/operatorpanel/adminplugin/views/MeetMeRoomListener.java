/*
 * Runs a MeetMeRoomTask for the given meet-me room node through syncExec, so the event handler
 * waits until that task returns.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.MeetMeRoomNode;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class MeetMeRoomListener implements Listener {

	/**
	 * Package-visible, unlike item, so other classes in the package can read it.
	 */
	final AdminNavigatorMenu owner;
	private final MeetMeRoomNode item;
	
	MeetMeRoomListener(AdminNavigatorMenu adminNavigatorView, MeetMeRoomNode meetMeRoomGroup) {
		owner = adminNavigatorView;
		item = meetMeRoomGroup;
	}

	public final void handleEvent(Event arg0) {
		Display.getDefault().syncExec(new MeetMeRoomTask(this, item));
	}

}
