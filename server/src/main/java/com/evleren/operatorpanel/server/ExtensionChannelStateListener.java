/*
 * Works on per-channel collections that live on PbxExtension and are shared with the link and
 * dialing listeners: voicemailReadTrackers, monitoredChannels, recordedCalls, dialingMap and
 * bridgedChannels. The UP branch fills voicemailReadTrackers, which the HUNGUP branch later reads.
 * Voicemail moves go through the AsteriskActionHandler, and missed-call and call-removed notices
 * go through the ClientBroadcaster given at construction.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.ChannelState;
import org.asteriskjava.live.ManagerCommunicationException;
import org.asteriskjava.live.NoSuchChannelException;

/**
 * Reacts to state changes of one extension's channels. On hangup it clears the per-channel
 * tracking and logs missed calls; on UP it records a mark-as-read tracker.
 */
final class ExtensionChannelStateListener implements PropertyChangeListener {
	
	private PbxExtension session              = null;
	private final AsteriskActionHandler voiceMail;
	private final Tenant config;
	private final ClientBroadcaster callLog;

	ExtensionChannelStateListener(PbxExtension session, AsteriskActionHandler voiceMail, Tenant config, ClientBroadcaster callLog) {
		super();
		this.session                        = session;
		this.voiceMail                      = voiceMail;
		this.config                        = config;
		this.callLog                        = callLog;
	}
	
	@Override
	public final void propertyChange(PropertyChangeEvent event) {
        // The event's new value must be a ChannelState, because both branches cast it without a
        // check.
        AsteriskChannel channel = (AsteriskChannel) event.getSource();
        
        // Only HUNGUP and UP are handled, but every state change ends with sendRingingStatus.
        if (((ChannelState) event.getNewValue()).compareTo(ChannelState.HUNGUP) == 0) {
            // Channel hung up.
        	
			// Move a tracked voicemail message from the inbox to the old folder
			VoicemailReadTracker tracker = (VoicemailReadTracker) this.session.voicemailReadTrackers.get(channel);
			if (tracker != null) {
				// Uses the tracker stored when this channel went UP, so the message is moved only
				// after a channel that set the mark-as-read variables hangs up.
				this.voiceMail.moveVoiceMail(this.config.getName(), tracker.value, MailboxFolder.INBOX, MailboxFolder.OLD, tracker.name);
			}
			
			//Notify session channel has hung up
			this.session.detachChannel(channel);
			// Per-channel entries are dropped on hangup so they do not outlive the channel.
			this.session.monitoredChannels.remove(channel);
			this.session.recordedCalls.remove(channel);

			// Handle missed call log
			AsteriskChannel incomingChannel = (AsteriskChannel) this.session.dialingMap.get(channel);
			// A hangup counts as missed only while the channel is still in dialingMap or
			// pendingAgentChannels. ExtensionLinkedChannelListener removes both entries once a link forms, so
			// answered calls never reach this branch. For a pending agent channel, the caller is
			// taken from its dialing channel.
			if (((incomingChannel != null) || (this.session.bridgedChannels.contains(channel) && (incomingChannel = channel.getDialingChannel()) != null))) {
				// The caller ID comes back as a TextFormat whose key is reported as the name and
				// whose value is reported as the number.
				TextFormat remoteInfo = this.session.getCallerId(incomingChannel);
				StringBuilder debugBuffer = new StringBuilder();
				debugBuffer.append("Adding missed call log Extension:");
				debugBuffer.append(this.session.number);
				debugBuffer.append(" CIDName:");
				debugBuffer.append(remoteInfo.key);
				debugBuffer.append(" CIDNumber:");
				debugBuffer.append(remoteInfo.value);
				DebugLog.log(debugBuffer.toString(), DebugLog.CORE_LEVEL);
				// Example: extension 100 misses a call from channel C, which dialingMap maps to
				// incoming channel I. C's hangup logs I's caller ID once against extension 100.
				this.callLog.notifyMissedCallHistoryAdded(this.config.getName(), this.session.number, remoteInfo.key, remoteInfo.value);
			}
			// Removed only after the check above, which needs these entries.
			this.session.dialingMap.remove(channel);
			this.session.bridgedChannels.remove(channel);
			
			//Notify the clients that the call was removed
			this.callLog.notifyCallRemoved(this.config.getName(), this.session.number, channel.getId(), false);
			
    	} else if (((ChannelState) event.getNewValue()).compareTo(ChannelState.UP) == 0) {
    		// Channel connected.
    		try {
        		//Map the bridged channel to the markasread ConcurrentHashMap
    			String messageId = channel.getVariable("XMLNamespaceVoiceMailMarkAsReadId");
    			// messageNumber is assigned only inside the condition below, and only when
    			// messageId is non-null, because && short-circuits.
    			String messageNumber;
    			// Both channel variables must be set; with either one missing, no tracker is
    			// stored.
    			if ((messageId != null) && ((messageNumber = channel.getVariable("XMLNamespaceVoiceMailMarkAsReadExtension")) != null)) {
    				StringBuilder debugBuffer = new StringBuilder();
    				debugBuffer.append("Adding mark as read channel track object Id:");
    				debugBuffer.append(messageId);
    				debugBuffer.append(" Extension:");
    				debugBuffer.append(messageNumber);
    				DebugLog.log(debugBuffer.toString(), DebugLog.CORE_LEVEL);
    				// The tracker holds the message id and the extension number. The HUNGUP branch
    				// later passes its value and name fields to moveVoiceMail.
    				VoicemailReadTracker ids = new VoicemailReadTracker(this.session, messageId, messageNumber);
    				this.session.voicemailReadTrackers.put(channel, ids);
    			}
    		} catch (NoSuchChannelException nsce) {
    			DebugLog.logException(nsce, DebugLog.ERROR_LEVEL);
    		} catch (ManagerCommunicationException mce) {
    			DebugLog.logException(mce, DebugLog.ERROR_LEVEL);
    		}
        }
    	// Runs after every state change, including the ones neither branch handles.
    	this.session.sendRingingState();
	}
	
}
