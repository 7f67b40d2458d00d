package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.MeetMeRoom;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class SyncRemoveRoomListener implements Listener {
	private final MeetMeRoom item;
	final AdminNavigatorMouseListener view;
	SyncRemoveRoomListener(AdminNavigatorMouseListener owner, final MeetMeRoom item) {
		this.item = item;
		this.view = owner;
	}
	/**
	 * Both dialogs of ConfirmRemoveRoomTask open on the display thread while the caller waits for
	 * the answers.
	 */
	public final void handleEvent(Event event) {
    	Display.getDefault().syncExec(new ConfirmRemoveRoomTask(this, this.item));
	}
}
