/*
 * Reacts to property changes on a channel by sending the server its refreshed display name and
 * number. The event source must be an AsteriskChannel. The owning OperatorQueue supplies both the
 * tenant that resolves the name and number and the server that is notified.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.AsteriskChannel;

final class ChannelPropertyListener
        implements PropertyChangeListener
{

    ChannelPropertyListener(OperatorQueue queue)
    {
        owner = queue;
    }

    public final void propertyChange(PropertyChangeEvent event)
    {
        AsteriskChannel channel = (AsteriskChannel)event.getSource();

        String agentName = owner.tenant.getChannelDisplayName(channel);

        String extension = owner.tenant.getChannelNumber(channel);

        // The lookups run in every case, but no notification is sent while the tenant is not
        // started.
        if (owner.tenant.isStarted())
        {
            owner.server.notifyQueueChannelCallerIdUpdated(owner.tenant.getName(),
                                                     owner.name,
                                                     channel.getId(),
                                                     agentName,
                                                     extension);
        }
    }

    private OperatorQueue owner;
}
