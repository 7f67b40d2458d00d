/*
 * Reads the muted flag from the conference user that fired the event, not from the event's values,
 * and passes that user to the owning extension as a mute or unmute call.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.MeetMeUser;

/**
 * Listens to the muted flag of the extension's conference users.
 */
final class MeetMeMutedListener implements PropertyChangeListener
{
	private final PbxExtension owner;

	MeetMeMutedListener(PbxExtension owner)
	{
		this.owner = owner;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt)
	{
		MeetMeUser user = (MeetMeUser) evt.getSource();
		if (user.isMuted())
		{
			owner.muteMeetMeUser(user);
		}
		else
		{
			owner.unmuteMeetMeUser(user);
		}
	}
}
