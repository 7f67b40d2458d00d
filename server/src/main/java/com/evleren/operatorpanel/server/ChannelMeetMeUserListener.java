/*
 * Relays one channel's conference-user changes to the owning extension: a new user is added and
 * the call is sent again, and a cleared user is removed.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.MeetMeUser;

/**
 * Listens to the conference user of one of the extension's channels: a channel that joins a
 * conference adds the user to the extension and its conference call is sent to the clients, and
 * one that leaves removes it.
 */
final class ChannelMeetMeUserListener implements PropertyChangeListener
{
	private final PbxExtension owner;

	ChannelMeetMeUserListener(PbxExtension owner)
	{
		this.owner = owner;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt)
	{
		// A non-null new value wins; the old value is only read when the new one is null, which is
		// the case when the channel has left its conference.
		if (evt.getNewValue() != null)
		{
			owner.addMeetMeUser((MeetMeUser) evt.getNewValue());
			// The event source is the channel whose conference user changed, and false is passed
			// to sendCall as given.
			owner.sendCall((AsteriskChannel) evt.getSource(), false);
		}
		else if (evt.getOldValue() != null)
		{
			owner.removeMeetMeUser((MeetMeUser) evt.getOldValue());
		}
	}
}
