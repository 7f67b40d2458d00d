/*
 * Ends an assisted transfer when its held caller's channel leaves the hold context. The listener
 * is registered for the channel's currentExtension changes, and it is paired with a state listener
 * on the same channel. On leaving, it unregisters both listeners, drops the tracker from the
 * server's map and tells clients that the transfer is gone.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.Extension;

/**
 * Listens to the dialplan position of a caller held for an assisted transfer: once the caller
 * leaves the hold context (transferred or taken back) the transfer is over and its tracker goes.
 */
final class TransferExtensionListener implements PropertyChangeListener
{
	private final ChannelExtensionListener owner;
	private final AssistedTransferTracker tracker;
	private final AssistedTransferListener stateListener;

	TransferExtensionListener(ChannelExtensionListener owner, AssistedTransferTracker tracker, AssistedTransferListener stateListener)
	{
		this.owner = owner;
		this.tracker = tracker;
		this.stateListener = stateListener;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt)
	{
		// A null new extension counts as leaving, as does any context other than the hold context.
		// A change that stays inside the hold context does nothing.
		Extension extension = (Extension) evt.getNewValue();
		if (extension == null || !AsteriskActionHandler.holdContext.equals(extension.getContext()))
		{
			AsteriskChannel channel = (AsteriskChannel) evt.getSource();
			DebugLog.log("Removing assisted transfer tracker: " + tracker.id, DebugLog.CORE_LEVEL);
			channel.removePropertyChangeListener("currentExtension", this);
			channel.removePropertyChangeListener("state", stateListener);
			// Only the call that actually removes the id sends the notice, so a tracker that is
			// already gone is not announced a second time.
			if (owner.server.assistedTransferTrackers.remove(tracker.id) != null)
			{
				owner.server.notifier.notifyAssistedTransferRemoved(tracker.sourceExtension.getServer().getName(), tracker.profile, tracker.id);
			}
		}
	}
}
