/*
 * On each watched property change of a channel, fetches its display name and number through the
 * server and pushes them to the event sink as a held-channel caller ID update.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.AsteriskChannel;

final class ChannelUpdateListener implements PropertyChangeListener
{
	/* Property */
	private PbxExtension owner = null;
	/*
	 * Constructor
	 */
	ChannelUpdateListener(PbxExtension owner)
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
		// Both values are fetched fresh from the server, so the event's old and new values are not
		// used.
		callerName = this.owner.server.getChannelDisplayName(channel);
		callerNumber = this.owner.server.getChannelNumber(channel);
		this.owner.eventSink.notifyHeldChannelCallerIdUpdated(this.owner.server.getName(), this.owner.number, channel.getId(), callerName, callerNumber);
	}
}
