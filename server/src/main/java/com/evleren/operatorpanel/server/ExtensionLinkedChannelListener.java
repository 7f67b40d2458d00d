/*
 * Follows link changes on an extension's channels. When a link ends, it unhooks the session's
 * linked name and callerId listeners from the former partner. When a link forms, it moves
 * listeners onto the new partner, resends the call, logs the answered incoming call and records
 * agent links to Local channels. It reads and then clears the session's dialingMap and
 * bridgedChannels entries for the source, which ExtensionChannelStateListener checks on hangup, so
 * a call logged here as incoming is not later logged as missed.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.AsteriskChannel;

final class ExtensionLinkedChannelListener implements PropertyChangeListener {
	
	private PbxExtension session                 = null;

	private final ClientBroadcaster callLog;
	
	private final Tenant config;

	ExtensionLinkedChannelListener(PbxExtension session, ClientBroadcaster callLog, Tenant config) {
		super();
		this.session                       = session;
		this.callLog                       = callLog;
		this.config                       = config;
	}
	
	@Override
	public final void propertyChange(PropertyChangeEvent event) {
		// A null new value means the link ended. Listeners are taken off the previously linked
		// channel so they stop firing for it.
		if ((event.getNewValue() == null) && (event.getOldValue() != null)) {
			((AsteriskChannel) event.getOldValue()).removePropertyChangeListener("name", this.session.linkedNameListener);
			((AsteriskChannel) event.getOldValue()).removePropertyChangeListener("callerId", this.session.linkedCallerIdListener);
			// Call removal is sent to clients only while the session is unlocked.
			if (this.session.unlocked) {
				// The removal notice uses the source channel's id, not the former partner's.
				this.callLog.notifyCallRemoved(this.config.getName(), this.session.number, ((AsteriskChannel) event.getSource()).getId(), false);
			}
		} else if (event.getNewValue() != null) {
			// A non-null new value is the channel now linked to the source. On it, the dialed
			// callerId listener is swapped for the linked name and callerId listeners.
			AsteriskChannel sourceChannel = (AsteriskChannel) event.getSource();
			AsteriskChannel destinationChannel = (AsteriskChannel) event.getNewValue();
			
			//Notify the clients that the call was removed
			if (this.session.unlocked) {
				this.callLog.notifyCallRemoved(this.config.getName(), this.session.number, sourceChannel.getId(), false);
			}
			
			// Remove the dialed caller id listener from the destination channel
			destinationChannel.removePropertyChangeListener("callerId", this.session.dialedCallerIdListener);
			// Add new listener
			destinationChannel.addPropertyChangeListener("name", this.session.linkedNameListener);
			destinationChannel.addPropertyChangeListener("callerId", this.session.linkedCallerIdListener);
			
			// Send the call event
			this.session.sendCall(sourceChannel, false);
			
	        //Handle incoming call log
			this.session.monitoredChannels.remove((AsteriskChannel) event.getSource());
			AsteriskChannel incomingChannel = (AsteriskChannel) this.session.dialingMap.get(sourceChannel);
			// A link counts as answered. The incoming call is logged, and the pending-agent entry
			// is dropped so a later hangup is not logged as missed.
			if ((incomingChannel != null) || this.session.bridgedChannels.contains(sourceChannel)) {
				// -- Send incoming call log --
				TextFormat remoteInfo = this.session.getCallerId((incomingChannel != null) ? incomingChannel : destinationChannel);
				// Cleared whichever of the two conditions matched.
				this.session.bridgedChannels.remove(sourceChannel);
				StringBuilder debugBuffer = new StringBuilder();
				debugBuffer.append("Adding incoming call log Extension:");
				debugBuffer.append(this.session.number);
				debugBuffer.append(" CIDName:");
				debugBuffer.append(remoteInfo.key);
				debugBuffer.append(" CIDNumber:");
				debugBuffer.append(remoteInfo.value);
				DebugLog.log(debugBuffer.toString(), DebugLog.CORE_LEVEL);
				this.callLog.notifyIncomingCallHistoryAdded(this.config.getName(), this.session.number, remoteInfo.key, remoteInfo.value);
			}
			// Removed after the lookup above. Next, a Local channel (matched case-insensitively,
			// so "Local/..." lowercases to "local/...") whose name contains the dial prefix and
			// which belongs to this session is recorded as an agent link.
			this.session.dialingMap.remove((AsteriskChannel) event.getSource());
			// Handle agent links
			if ((destinationChannel.getName().toLowerCase().startsWith("local") && (destinationChannel.getName().contains(this.config.getAgentLoginContext()) && this.session.channels.contains(destinationChannel)))) {
				// Mark that agent channel has completed link to local channel
				this.session.localChannelNames.put(sourceChannel, destinationChannel.getName());
			}
		}
	}
	
}
