package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.ChannelState;

/**
 * On hangup of a channel that has a dialing channel, tells clients to drop the remote end and
 * detaches the extension's listeners.
 */
final class DialingHangupListener implements PropertyChangeListener
{
	/* Property */
	private PbxExtension owner = null;
	private final ClientBroadcaster sink;
	private final Tenant session;
	
	/*
	 * Constructor
	 */
	DialingHangupListener(PbxExtension owner, ClientBroadcaster sink, Tenant session)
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
		AsteriskChannel channel, dialingChannel;
		ChannelState state;
		
		channel = (AsteriskChannel) evt.getSource();
		dialingChannel = channel.getDialingChannel();
		state = (ChannelState) evt.getNewValue();
		// In the case of a dialing channel going on hup, we notify the
		// clients so they remove the remote end, remove it from the list
		// being watched, and then remove the channel's listeners.
		if(state == ChannelState.HUNGUP && dialingChannel != null)
		{
			this.sink.notifyCallRemoved(this.session.getName(), this.owner.number, channel.getDialingChannel().getId(), true);
			this.owner.monitoredChannels.remove(dialingChannel);
			// Listeners are removed under the property names given here; a listener registered
			// under another name stays attached.
			channel.removePropertyChangeListener("state", this.owner.ringListener);
			channel.removePropertyChangeListener("callerId", this.owner.dialedCallerIdListener);
		}
	}
} // DialingHangupListener
