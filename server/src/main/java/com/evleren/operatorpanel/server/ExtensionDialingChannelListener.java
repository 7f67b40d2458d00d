/*
 * Takes the event's new value as the counterpart of the source channel and resolves it through
 * extension.resolveLocalChannel. Only a resolved channel whose name does not start with "Local"
 * leads on. In that case it sends the assisted-transfer notice under peer's number, refreshes
 * extension's ringing state, resends the call and adds the source channel to bridgedChannels.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.AsteriskChannel;

/**
 * On a channel change, reports an assisted transfer to the peer when the new channel leads to a
 * non-Local channel.
 */
final class ExtensionDialingChannelListener implements PropertyChangeListener
{
	private PbxExtension extension;
	private final ClientBroadcaster store;
	private final Tenant context;
	private final PbxExtension peer;

	ExtensionDialingChannelListener(PbxExtension extension, ClientBroadcaster store, Tenant context, PbxExtension peer)
	{
		this.extension = extension;
		this.store = store;
		this.context = context;
		this.peer = peer;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent event)
	{
		AsteriskChannel channel = null;
		AsteriskChannel oldChannel = null;
		AsteriskChannel nonLocalChannel = null;

		if ((channel = (AsteriskChannel) event.getSource()) != null)
		{
			// Despite its name, oldChannel holds the event's new value. A null new value ends the
			// handler without doing anything.
			if ((oldChannel = (AsteriskChannel) event.getNewValue()) != null)
			{
				// Counterparts named "Local..." are ignored; this prefix test is case-sensitive.
				if (((nonLocalChannel = this.extension.resolveLocalChannel(oldChannel)) != null)
						&& (!nonLocalChannel.getName().startsWith("Local")))
				{
					// The caller ID and the CXPOPCUSTOM variable are read from the counterpart,
					// not from the resolved non-Local channel.
					TextFormat cid = this.extension.getCallerId(oldChannel);

					String customVars = oldChannel.getVariable("CXPOPCUSTOM");
					this.store
							.notifyAssistedTransfer(this.context.getName(), cid.key, cid.value, AsteriskActionHandler.getDID(oldChannel),
									this.peer.getNumber(),
									this.context.getChannelDisplayName(oldChannel), customVars);
					// The ringing state and the call go to extension, while the transfer notice
					// names peer.
					this.extension.sendRingingState();
					this.extension.sendCall(channel, false);
					// The source channel is queued in pendingAgentChannels only after the
					// notifications are sent.
					this.extension.bridgedChannels.add(channel);
				}
			}
		}
	}
}
