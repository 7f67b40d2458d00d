package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.ChannelState;

/**
 * Sits on the transferrer's channel. On hangup it drops the tracker, tells clients and detaches
 * itself.
 */
final class AssistedTransferListener implements PropertyChangeListener
{
	/* Property */
	private ChannelExtensionListener owner = null;
	private final AssistedTransferTracker tracker;
	
	/*
	 * Constructor
	 */
	AssistedTransferListener(ChannelExtensionListener channelListener, AssistedTransferTracker tracker)
	{
		this.owner = channelListener;
		this.tracker = tracker;
	}
	
	/*
	 * Handle data change
	 */
	@Override
	public final void propertyChange(PropertyChangeEvent evt)
	{
		AsteriskChannel channel;
		ChannelState state;
		
		channel = (AsteriskChannel) evt.getSource();
		state = (ChannelState) evt.getNewValue();
		// When we get a hang up on the transferrer's channel, we remove 
		// the assisted transfer listener from the channel so it can be
		// gc'ed
		if(state.compareTo(ChannelState.HUNGUP) == 0)
		{
			DebugLog.log("Removing assisted transfer tracker: " + this.tracker.id, DebugLog.CORE_LEVEL);
			// The tracker is removed by id before clients are told, so it cannot be looked up
			// afterwards.
			this.owner.server.assistedTransferTrackers.remove(this.tracker.id);
			this.owner.server.notifier.notifyAssistedTransferRemoved(tracker.sourceExtension.getServer().getName(),tracker.profile,tracker.id);
			// Once detached, later state changes on this channel no longer reach the tracker.
			channel.removePropertyChangeListener("state", this);
		}
	}
}
