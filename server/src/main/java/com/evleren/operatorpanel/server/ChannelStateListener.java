/*
 * Logs every state change of a watched channel and, once the channel is hung up, removes it from
 * the collections it shares with AsteriskActionHandler (channelsById, pageChannels, queueChannels,
 * parkedChannels) and from the parking lot manager. Other states change nothing.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.ChannelState;

final class ChannelStateListener
    implements PropertyChangeListener
{

    ChannelStateListener(AsteriskActionHandler owner)
    {
        this.owner = null;
        this.owner = owner;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt)
    {

        // The whole event is logged at the AJ level before the state is checked, so every
        // transition leaves a trace, not only hangups.
        String peerStr = (new StringBuilder("ChannelStateChange------------")).append(TextFormat.lineSeparator()).append("Object: ").append(evt.getSource()).append(TextFormat.lineSeparator()).append("OldValue: ").append(evt.getOldValue()).append(TextFormat.lineSeparator()).append("NewValue: ").append(evt.getNewValue()).append(TextFormat.lineSeparator()).append("------------------------------").toString();
        DebugLog.log(peerStr, DebugLog.AJ_LEVEL);
        AsteriskChannel channel = (AsteriskChannel)evt.getSource();
        ChannelState info = (ChannelState)evt.getNewValue();
        // Only HUNGUP triggers cleanup; other states are only logged.
        if(info.compareTo(ChannelState.HUNGUP) == 0)
        {

            // Logged at the CORE level with both the name and the id, the two keys used by the
            // removals below.
            DebugLog.log((new StringBuilder("Removing channel ")).append(channel.getName()).append("(").append(channel.getId()).append(")").toString(), DebugLog.CORE_LEVEL);
            // The maps use different keys: channelsById by id, pageChannels and queueChannels by the
            // channel object.
            owner.channelsById.remove(channel.getId());
            owner.pageChannels.remove(channel);
            owner.queueChannels.remove(channel);
            // The parking lot manager is given the channel object, while parkedChannels is keyed
            // by the channel's name.
            owner.parkingLotManager.unpark(channel);
            //check for parked lines
            owner.parkedChannels.remove(channel.getName());
           
        }
    }

    private AsteriskActionHandler owner;
}
