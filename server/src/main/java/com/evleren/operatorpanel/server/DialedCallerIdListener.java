/*
 * On every caller id change of a channel, completes any pending outgoing call history entry for
 * that channel and tells clients the caller id of the call the extension is dialling. It reads the
 * extension's channelHistory, filled by DelayedOutgoingCallLogListener, and its dialingMap, and
 * uses the extension's tenant for display names and numbers.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.AsteriskChannel;

/**
 * Reacts to caller id changes on a channel one extension dialed and reports the dialed party to
 * clients.
 */
final class DialedCallerIdListener implements PropertyChangeListener
{
	/* Property */
	private PbxExtension owner = null;
	private final ClientBroadcaster sink;
	private final Tenant session;
	
	/*
	 * Constructor
	 */
	DialedCallerIdListener(PbxExtension owner, ClientBroadcaster sink, Tenant session)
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
		String callerName, callerNumber, hash;
		
		channel = (AsteriskChannel) evt.getSource();
		dialingChannel = channel.getDialingChannel();
		// Name and number are worked out from the changed channel before any check, so both
		// notifications below carry the same values.
		callerName = this.owner.server.getChannelDisplayName(channel);
		callerNumber = this.owner.server.getChannelNumber(channel);
		// If an outgoing call log item is waiting for this channel,
		// pass on the caller number and stop watching it.
		hash = (String) this.owner.channelHistory.get(channel);
		// Each channelHistory entry is used once: it is removed after the first update, so later
		// changes never resend the hash.
		if(hash != null)
		{
			// The hash tells clients which history item to update with the new number.
			this.sink.notifyOutgoingCallHistoryCallerIdUpdated(this.session.getName(), owner.number, callerNumber, hash);
			DebugLog.log("Removing outgoing call log item hash watch: Extension" + owner.number + " Channel:" + channel.getName() + " Hash:" + hash, DebugLog.CORE_LEVEL);
			this.owner.channelHistory.remove(channel);
		}
		// Only report the dialed channel when it is not in the dialing map.
		if(dialingChannel != null && !this.owner.dialingMap.containsKey(dialingChannel))
		{
			// Caller name and number come from the source channel, but the id reported is the
			// dialed channel's.
			this.owner.eventSink.notifyOutboundCallerIdUpdated(this.owner.server.getName(), this.owner.number, dialingChannel.getId(), callerName, callerNumber);
		}
	}
} // DialedCallerIdListener
