/*
 * Reacts when a watched channel reports a new linked channel, turning that into an outgoing
 * call-history entry for the extension. It attaches ring, hangup and dialed caller-id listeners to
 * the new channel. If the caller-id number is already known, it stores a hash key in
 * channelHistory and tells clients that the history item was added and the old call was removed.
 * Otherwise it defers logging to the extension's delayed listener. Local-to-own-channel links are
 * skipped.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import org.asteriskjava.live.AsteriskChannel;

final class OutgoingCallLogListener implements PropertyChangeListener
{
	private PbxExtension extension;
	private final Tenant callContext;
	private final ClientBroadcaster callLog;

	OutgoingCallLogListener(PbxExtension extension, Tenant callContext, ClientBroadcaster callLog)
	{
		this.extension = extension;
		this.callContext = callContext;
		this.callLog = callLog;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent event)
	{
		// The source channel is recorded once in monitoredChannels whenever it gains a link;
		// contains guards against duplicate entries in the list.
		if ((event.getNewValue() != null)
				&& (!this.extension.monitoredChannels.contains((AsteriskChannel) event.getSource())))
				this.extension.monitoredChannels.add((AsteriskChannel) event.getSource());
		AsteriskChannel existingChannel = (AsteriskChannel) event.getSource();
		AsteriskChannel asteriskChannel;
		if ((asteriskChannel = (AsteriskChannel) event.getNewValue()) != null)
		{
			asteriskChannel.addPropertyChangeListener("state", this.extension.ringListener);

			// The dialed caller id listener moves from the old channel to the new one, so it watches only the
			// current channel.
			if (event.getOldValue() != null) ((AsteriskChannel) event.getOldValue()).removePropertyChangeListener("callerId",
					this.extension.dialedCallerIdListener);
			asteriskChannel.addPropertyChangeListener("callerId", this.extension.dialedCallerIdListener);
			// A Local channel linking to a channel this extension already owns is an internal leg,
			// not an outgoing call, so no history entry is written. Listeners attached above stay
			// in place.
			if ((existingChannel.getName().toLowerCase().contains("local"))
					&& (this.extension.channels.contains(asteriskChannel)))
			{
				return;
			}
			if (asteriskChannel.getCallerId().getNumber() != null)
			{
				DebugLog.log(
						new StringBuilder("Adding outgoing call log Extension:").append(this.extension.number).append(" CIDNumber:")
								.append(this.callContext.getChannelNumber(asteriskChannel)).toString(),
						DebugLog.CORE_LEVEL);
				// The key is the MD5 of the channel's text plus the current milliseconds, so the
				// same channel logged twice a millisecond apart yields two distinct keys.
				String historyItem = TextFormat.md5Hex(asteriskChannel.toString() + new StringBuilder()
						.append(new Date().getTime()).toString());
				DebugLog.log(
						new StringBuilder("Adding outgoing call log item hash watch: Extension").append(this.extension.number)
								.append(" Channel:").append(asteriskChannel.getName()).append(" Hash:").append(historyItem)
								.toString(),
						DebugLog.CORE_LEVEL);
				// channelHistory ties the channel to its key, so the hangup listener added next
				// can later find which history item to update.
				this.extension.channelHistory.put(asteriskChannel, historyItem);
				asteriskChannel.addPropertyChangeListener("state", this.extension.hangupListener);
				this.callLog.notifyOutgoingCallHistoryAdded(this.callContext.getName(), this.extension.number,
						this.callContext.getChannelNumber(asteriskChannel), historyItem);
				// The source channel's call is withdrawn from clients and then resent with the
				// outgoing flag, so clients replace the entry rather than show it twice.
				this.callLog.notifyCallRemoved(this.callContext.getName(), this.extension.number,
						((AsteriskChannel) event.getSource()).getId(), true);
				this.extension.sendCall((AsteriskChannel) event.getSource(), true);
			}
			else
			{
				// With no caller-id number yet, no history is written; delayedOutgoingCallLogListener waits for the
				// callerId change.
				asteriskChannel.addPropertyChangeListener("state", this.extension.hangupListener);
				asteriskChannel.addPropertyChangeListener("callerId", this.extension.delayedOutgoingCallLogListener);
			}
		}
	}
}
