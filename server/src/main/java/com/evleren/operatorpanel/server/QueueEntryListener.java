/*
 * Keeps an OperatorQueue's channel map and its clients in step with callers joining and leaving
 * the Asterisk queue. On a new entry it records the channel with its arrival time, attaches the
 * owner's caller-ID listener and announces the call. On leave it undoes those steps in the same
 * order. Both paths end by asking the tenant's Asterisk handler for fresh status of the queue, and
 * member events are ignored.
 */
package com.evleren.operatorpanel.server;

import java.util.Date;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.AsteriskQueueEntry;
import org.asteriskjava.live.AsteriskQueueListener;
import org.asteriskjava.live.AsteriskQueueMember;

final class QueueEntryListener
        implements AsteriskQueueListener
{

    QueueEntryListener(OperatorQueue queue)
    {
        owner = queue;
    }

    public final void onNewEntry(AsteriskQueueEntry entry)
    {
        AsteriskChannel channel = entry.getChannel();

        DebugLog.log("Adding channel to queue:" + owner.name + " Tenant: " + owner.tenant.getName() + " Id:" + channel.getId() + " Name:" + channel.getName(), DebugLog.CORE_LEVEL);

        String agentName = owner.tenant.getChannelDisplayName(channel);

        String number = owner.tenant.getChannelNumber(channel);

        // Keyed by channel id, so a second entry with the same id replaces the first together with
        // its join time, which is wall-clock milliseconds at arrival.
        owner.channels.put(channel.getId(),
                               new ChannelEntry(owner, channel, new Date().getTime()));


        // The owner's single listener object is attached to every channel, which is what lets
        // onEntryLeave detach it by the same reference.
        channel.addPropertyChangeListener("callerId", owner.callerIdListener);


        if (owner.tenant.isStarted())
        {
            // The last argument is always 0 for a newly queued call.
            owner.server.notifyCallQueued(owner.tenant.getName(),
                                                     owner.name,
                                                     channel.getId(),
                                                     agentName,
                                                     number,
                                                     0l);
        }

        owner.tenant.getAsteriskHandler().requestQueueStatus(owner.asteriskQueue.getName(), "B*O*U*G*S*", null);
    }

    public final void onEntryLeave(AsteriskQueueEntry entry)
    {
        AsteriskChannel channel = entry.getChannel();

        DebugLog.log("Removing channel from queue:" + owner.name + " Tenant: " + owner.tenant + " Id:" + channel.getId() + " Name:" + channel.getName(), DebugLog.CORE_LEVEL);

        // The map entry and the listener are removed even while the tenant is not started; only
        // the client notification depends on that state.
        owner.channels.remove(channel.getId());


        channel.removePropertyChangeListener("callerId", owner.callerIdListener);


        if (owner.tenant.isStarted())
        {
            owner.server.notifyCallRemovedFromQueue(owner.tenant.getName(), owner.name, channel.getId());
        }

        owner.tenant.getAsteriskHandler().requestQueueStatus(owner.asteriskQueue.getName(), "B*O*U*G*S*", null);
    }

    public final void onEntryServiceLevelExceeded(AsteriskQueueEntry entry)
    {
    }

    public final void onMemberAdded(AsteriskQueueMember member)
    {
    }

    public final void onMemberRemoved(AsteriskQueueMember member)
    {
    }

    public final void onMemberStateChange(AsteriskQueueMember member)
    {
    }

    private OperatorQueue owner;
}
