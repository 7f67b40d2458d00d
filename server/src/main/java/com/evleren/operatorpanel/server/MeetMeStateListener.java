/*
 * Watches the state of one MeetMe user and removes that user from its PagedRoom once the state
 * becomes LEFT.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.MeetMeUser;
import org.asteriskjava.live.MeetMeUserState;

/**
 * Listens for meetme state events and removes users when they leave a room.
 */
final class MeetMeStateListener implements PropertyChangeListener {

	/** The paged room associated with this state listener. */
	private PagedRoom monitor;

	/**
	 * Instantiates a new meet me state listener.
	 * 
	 * @param pagedRoom
	 *            the paged room.
	 */
	MeetMeStateListener(PagedRoom pagedRoom) {
		super();
		// Keeps the room that receives removeUser calls.
		this.monitor = pagedRoom;
	}

	/**
	 * Raised when the meetme user state changes.
	 * 
	 * @param event
	 *            the event.
	 */
	@Override
	public final void propertyChange(PropertyChangeEvent event) {
		// The event's new value is cast to MeetMeUserState and its source to MeetMeUser, so the
		// listener only works on a MeetMeUser state property. Every state other than LEFT is
		// ignored.
		if (((MeetMeUserState) event.getNewValue()).compareTo(MeetMeUserState.LEFT) == 0) {
			this.monitor.removeUser((MeetMeUser) event.getSource());
		}

	}

}
