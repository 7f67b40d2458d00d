package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.Extension;

/**
 * Watches a channel's current extension and takes the channel off hold as soon as it leaves the
 * "musiconhold" context.
 */
final class MusicOnHoldExitListener implements PropertyChangeListener
{
	/* Property */
	private PbxExtension owner = null;
	/*
	 * Constructor
	 */
	MusicOnHoldExitListener(PbxExtension owner)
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
		Extension extension;
		
		channel = (AsteriskChannel) evt.getSource();
		extension = (Extension) evt.getNewValue();
		// If the channel is in some other context than
		// musiconhold, the line is no longer on hold.
		if(extension == null || !extension.getContext().equals("musiconhold"))
		{
			// A null extension also counts as leaving hold.
			this.owner.unholdChannel(channel);
		}
	}
}
