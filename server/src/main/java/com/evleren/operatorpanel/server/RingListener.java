/*
 * Resends an extension's outgoing call to the clients whenever a watched channel fires a property
 * change.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.AsteriskChannel;

/**
 * Listens to the state of a channel the extension dials: each change (ringing, answered) sends the
 * extension's call again, so the clients follow the outgoing call.
 */
final class RingListener implements PropertyChangeListener
{
	private final PbxExtension owner;

	/**
	 * Only the extension is kept; the broadcaster and tenant arguments are dropped.
	 */
	RingListener(PbxExtension owner, ClientBroadcaster sink, Tenant session)
	{
		this.owner = owner;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt)
	{
		AsteriskChannel dialingChannel = ((AsteriskChannel) evt.getSource()).getDialingChannel();
		// Events are ignored when the source has no dialing channel, or when the extension no
		// longer lists that channel. A matching send passes true as the unlock flag.
		if (dialingChannel != null && owner.channels.contains(dialingChannel))
		{
			owner.sendCall(dialingChannel, true);
		}
	}
}
