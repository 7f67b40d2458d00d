/*
 * Ties a spy channel's life to the channel it spies on. The listener is registered for state
 * changes on the spied channel, removes itself on the first HUNGUP, and hangs up the spy.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.ChannelState;

/**
 * Listens to the state of a channel being spied on: when it hangs up, the spying channel is hung
 * up too.
 */
final class SpiedChannelHangupListener implements PropertyChangeListener
{
	private final AsteriskChannel spyChannel;

	SpiedChannelHangupListener(ChannelExtensionListener owner, AsteriskChannel spyChannel)
	{
		this.spyChannel = spyChannel;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt)
	{
		// The check compares by identity, which works because ChannelState is an enum; any other
		// state leaves the listener in place.
		if (evt.getNewValue() == ChannelState.HUNGUP)
		{
			((AsteriskChannel) evt.getSource()).removePropertyChangeListener("state", this);
			try
			{
				// The hangup is skipped when the spy has already ended, and a failed hangup is
				// logged rather than thrown.
				if (spyChannel.getState() != ChannelState.HUNGUP)
				{
					spyChannel.hangup();
				}
			}
			catch (Exception e)
			{
				DebugLog.logException(e, DebugLog.CORE_LEVEL);
			}
		}
	}
}
