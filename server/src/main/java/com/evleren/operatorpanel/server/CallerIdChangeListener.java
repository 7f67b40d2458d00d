/*
 * Relays caller ID changes on a watched channel to the owning extension's event sink, tagged with
 * the server name, the extension number and the channel id.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.CallerId;

final class CallerIdChangeListener implements PropertyChangeListener
{
	/* Property */
	private PbxExtension owner = null;
	/*
	 * Constructor
	 */
	CallerIdChangeListener(PbxExtension owner)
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
		CallerId newCallerId;
		
		channel = (AsteriskChannel) evt.getSource();
		// The event's new value must be a CallerId, and its name and number are forwarded
		// unchanged.
		newCallerId = (CallerId) evt.getNewValue();
		this.owner.eventSink.notifyLinkedChannelCallerIdUpdated(this.owner.server.getName(), this.owner.number, channel.getId(), newCallerId.getName(), newCallerId.getNumber());
	}
}
