/*
 * Watches a channel's extension changes and reacts when the channel enters the ChanSpy
 * application. It reports the call through the owner's sendCall, then tells the event sink which
 * spy mode applies and whether the call is muted.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.Extension;

final class ChanSpyListener implements PropertyChangeListener
{
	/* Property */
	private PbxExtension owner = null;
	/*
	 * Constructor
	 */
	ChanSpyListener(PbxExtension owner)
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
		// Report channels that run the ChanSpy application.
		if(extension != null && extension.getApplication() != null)
		{
			// The application name is compared in lower case, so ChanSpy and CHANSPY both match.
			if(extension.getApplication().toLowerCase().equals("chanspy"))
			{
				String spyType;
				
				this.owner.sendCall(channel, false);
				// Get the parameters out of the extension, as
				// they tell use what sort of spy we have.
				spyType = "mute";
				// The mode comes from letters anywhere in the app data: both w and B give barge, w
				// alone gives whisper, and anything else stays mute. For example, data ending in
				// ",qwB" yields barge.
				if(extension.getAppData().contains("w") && extension.getAppData().contains("B"))
				{
					spyType = "barge";
				}
				else if(extension.getAppData().contains("w"))
				{
					spyType = "whisper";
				}
				this.owner.eventSink.notifyCallSpyMode(this.owner.getServer().getName(), this.owner.number, channel.getId(), spyType);
				// Only mute mode reports the call as muted; whisper and barge report it unmuted.
				if(!spyType.equals("mute"))
				{
					this.owner.eventSink.notifyCallUnmuted(this.owner.getServer().getName(), this.owner.number, channel.getId());
				}
				else
				{
					this.owner.eventSink.notifyCallMuted(this.owner.getServer().getName(), this.owner.number, channel.getId());
				}
			}
		}
		
	}
} // ChanSpyListener
