/*
 * Timer task that, when it fires on the timer thread, posts a TreeItemRefresher built from itself
 * to the SWT display thread through asyncExec, where widget updates must run.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

final class DelayedUserTask extends TimerTask {
	MeetMeUser user = null;
	final MeetMeRoomView view;

	public DelayedUserTask(MeetMeRoomView view, MeetMeUser user) {
		this.view = view;
		this.user = user;
	}

	@Override
	public final void run() {
		Display.getDefault().asyncExec(new TreeItemRefresher(this));
	}
}
