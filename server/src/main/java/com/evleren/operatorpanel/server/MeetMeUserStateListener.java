/*
 * Watches a conference user's state and hands the user to the BargeRoom for removal once the state
 * becomes LEFT.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.MeetMeUser;
import org.asteriskjava.live.MeetMeUserState;

final class MeetMeUserStateListener
		implements PropertyChangeListener
{
	private BargeRoom roomManager;

	MeetMeUserStateListener(BargeRoom roomManager)
	{
		this.roomManager = roomManager;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent event)
	{
		// Every event's new value is cast to MeetMeUserState, so this listener only suits a
		// property that carries that type; compareTo of zero means the enum constants are the
		// same.
		if (
				((MeetMeUserState) event.getNewValue()).compareTo(MeetMeUserState.LEFT) == 0) this.roomManager.removeUser((MeetMeUser) event.getSource());
	}
}
