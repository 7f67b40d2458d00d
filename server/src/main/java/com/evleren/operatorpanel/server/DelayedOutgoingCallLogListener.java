/*
 * Adds an outgoing call history entry once a dialled channel's caller id gains a number. A
 * random-looking key is recorded in the extension's channelHistory and sent to clients, where
 * DialedCallerIdListener later uses it to send caller-id updates.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import org.asteriskjava.live.AsteriskChannel;

/**
 * Waits for the caller id of a channel the extension dialled that had no number yet, then adds the
 * outgoing call to the call history, as OutgoingCallLogListener does for a channel that has one.
 */
final class DelayedOutgoingCallLogListener implements PropertyChangeListener
{
	private final PbxExtension owner;
	private final ClientBroadcaster sink;
	private final Tenant session;

	DelayedOutgoingCallLogListener(PbxExtension owner, ClientBroadcaster sink, Tenant session)
	{
		this.owner = owner;
		this.sink = sink;
		this.session = session;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt)
	{
		AsteriskChannel channel = (AsteriskChannel) evt.getSource();
		// Waits until the caller id has a number. The channelHistory check stops a second entry
		// when the channel has already been logged.
		if (channel.getCallerId() != null && channel.getCallerId().getNumber() != null && !owner.channelHistory.containsKey(channel))
		{
			// The key is an MD5 of the channel's text plus the current time in milliseconds, so
			// logging the same channel at a different moment gives a different key.
			String historyItem = TextFormat.md5Hex(channel.toString() + new Date().getTime());
			owner.channelHistory.put(channel, historyItem);
			// Unregisters itself after the first logged number, so later caller id changes add no
			// more entries; until then it stays attached.
			channel.removePropertyChangeListener("callerId", this);
			sink.notifyOutgoingCallHistoryAdded(session.getName(), owner.number, session.getChannelNumber(channel), historyItem);
		}
	}
}
