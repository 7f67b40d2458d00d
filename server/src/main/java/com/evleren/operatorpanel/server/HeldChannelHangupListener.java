/*
 * Registered on a held channel's state changes. It hands the channel back to the owning
 * PbxExtension through unholdChannel, so the extension stops treating a hung-up channel as held.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.ChannelState;

/**
 * Takes a channel off hold once its state changes to HUNGUP; every other state change is ignored.
 */
final class HeldChannelHangupListener implements PropertyChangeListener
{
	/* Property */
	private PbxExtension owner = null;
	/*
	 * Constructor
	 */
	HeldChannelHangupListener(PbxExtension owner)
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
		ChannelState state;
		
		channel = (AsteriskChannel) evt.getSource();
		// The new value must be a non-null ChannelState; a null value would throw at compareTo
		// below.
		state = (ChannelState) evt.getNewValue();
		// On hup, we not longer care the line is on hold.
		if(state.compareTo(ChannelState.HUNGUP) == 0)
		{
			this.owner.unholdChannel(channel);
		}
	}
}
