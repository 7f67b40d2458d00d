/*
 * Mirrors a conference user's talking flag into its room. Each change reads isTalking from the
 * source user and calls the matching mark method.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.MeetMeUser;

final class TalkingListener implements PropertyChangeListener
{
	/* Property */
	private ConferenceRoom owner = null;
	/*
	 * Constructor
	 */
	TalkingListener(ConferenceRoom owner)
	{
		this.owner = owner;
	}
	
	/*
	 * Handle data change
	 */
	@Override
	public final void propertyChange(PropertyChangeEvent evt)
	{
		MeetMeUser user;
		
		// The state is read from the user itself rather than the event value, so the room follows
		// its latest state.
		if((user = (MeetMeUser) evt.getSource()).isTalking())
		{
			this.owner.markUserTalking(user);
		}
		else
		{
			this.owner.markUserNotTalking(user);
		}
	}
}
