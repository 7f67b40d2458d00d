/*
 * Pushes a conference participant's refreshed caller name and number to the room's store whenever
 * a watched property of its channel changes.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.AsteriskChannel;

final class MeetMeChannelListener implements PropertyChangeListener
{
	/* Property */
	private ConferenceRoom owner = null;
	/*
	 * Constructor
	 */
	MeetMeChannelListener(ConferenceRoom owner)
	{
		this.owner = owner;
	}
	
	/*
	 * Handle data change
	 */
	@Override
	public final void propertyChange(PropertyChangeEvent evt)
	{
		AsteriskChannel channel;
		String callerName, callerNumber;
		
		channel = (AsteriskChannel) evt.getSource();
		callerName = this.owner.channelService.getChannelDisplayName(channel);
		callerNumber = this.owner.channelService.getChannelNumber(channel);
		// A channel that is not in a MeetMe room has no MeetMe user, so nothing is sent for it.
		// Otherwise the user number identifies the participant within the room.
		if(channel.getMeetMeUser() != null)
		{
			this.owner.store.notifyMeetMeUserCallerIdUpdated(this.owner.channelService.getName(), this.owner.roomNumber, channel.getMeetMeUser().getUserNumber().toString(), callerName, callerNumber);
		}
	}
}
