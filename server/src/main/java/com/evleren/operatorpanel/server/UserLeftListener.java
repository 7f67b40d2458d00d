package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.MeetMeUser;
import org.asteriskjava.live.MeetMeUserState;

/**
 * Cleans up a MeetMe user once its state becomes LEFT; all other states are ignored.
 */
final class UserLeftListener implements PropertyChangeListener
{
	/* Property */
	private ConferenceRoom owner = null;
	private final ClientBroadcaster sink;
	private final Tenant session;

	/*
	 * Constructor
	 */
	UserLeftListener(ConferenceRoom owner, ClientBroadcaster sink, Tenant session)
	{
		this.owner = owner;
		this.sink = sink;
		this.session = session;
	}
	
	/*
	 * Handle data change
	 */
	@Override
	public final void propertyChange(PropertyChangeEvent evt)
	{
		MeetMeUserState state;
		
		state = (MeetMeUserState) evt.getNewValue();
		// When a user leaves a meeting me room, we need to
		// remove it from the room's user array, and remove
		// the handler for this event so the user can be
		// GCd when the reference to it is removed.
		if(state == MeetMeUserState.LEFT)
		{
			MeetMeUser user;
			
			user = (MeetMeUser) evt.getSource();
			DebugLog.log("User removed from MeetMeRoom:" + this.owner.roomName + " Number:" + this.owner.roomNumber + " User:" + user.getUserNumber(), DebugLog.CORE_LEVEL);
			// users is keyed by user number. The same listener instances the Conference registered
			// must be removed, or the user stays referenced.
			this.owner.users.remove(user.getUserNumber());
			user.removePropertyChangeListener("state", this.owner.stateListener);
			user.getChannel().removePropertyChangeListener("callerId", this.owner.callerIdListener);
			// Clients are told only after the user has left the map.
			this.sink.notifyUserRemovedFromMeetMeRoom(this.session.getName(), this.owner.roomNumber, user.getUserNumber().toString());
		}
	}
}
