/*
 * Handles a channel's name changes. Every rename first routes the channel to owner through the
 * tenant. Then, on the tracked extension, it may store the old Local name or detach the channel,
 * depending on whether the rename enters a Local channel within the agent login context or changes
 * the normalised peer name. extension and owner may be different extensions: owner only receives
 * the routing, while extension holds localChannelNames and the detaches.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.AsteriskChannel;

final class ExtensionChannelNameListener implements PropertyChangeListener
{
	private PbxExtension extension;
	private final Tenant context;
	private final PbxExtension owner;

	ExtensionChannelNameListener(PbxExtension extension, Tenant context, PbxExtension owner)
	{
		this.extension = extension;
		this.context = context;
		this.owner = owner;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent event)
	{
		// Every rename first attaches the channel to owner, before any detach below.
		this.context.routeChannel(
				(AsteriskChannel) event.getSource(), this.owner);

		// Both names must be non-null, since toLowerCase and extractPeerName are called on them.
		String oldName = (String) event.getOldValue();
		String newName = (String) event.getNewValue();

		// The "local" tests ignore case, but the local-prefix match is case-sensitive.
		if ((oldName.toLowerCase().startsWith("local"))
				&& (oldName.contains(this.context.getAgentLoginContext())))
		{
			// Keyed by channel, so a later rename of the same channel replaces the stored old
			// name.
			this.extension.localChannelNames.put((AsteriskChannel) event.getSource(), oldName);
		}

		// Only a move into Local detaches here. For example, "SIP/100-1" renamed to a Local name
		// that contains the login context detaches, while a Local-to-Local rename does not.
		if ((!oldName.toLowerCase().startsWith("local")) && (newName.toLowerCase().startsWith("local"))
				&& (newName.contains(this.context.getAgentLoginContext()))) this.extension
				.detachChannel((AsteriskChannel) event.getSource());

		// A rename that changes the normalised number also detaches, so one event can detach
		// twice.
		if (!Tenant.extractPeerName(oldName).equals(Tenant.extractPeerName(newName))) {
			this.extension.detachChannel((AsteriskChannel) event.getSource());
		}
	}
}
