/*
 * Watches channel property changes and, once a channel's new state is HUNGUP, unregisters that
 * channel from the AsteriskRemoteManager given at construction; any other state is ignored.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.ChannelState;

/**
 * Class for listening to channel hangup events
 */
final class HangupListener implements PropertyChangeListener {
    private AsteriskRemoteManager server = null;

    HangupListener (AsteriskRemoteManager Server) {
        server = Server;
    }

    public final void propertyChange (PropertyChangeEvent argChangeEvent) {
        // Every event must come from an AsteriskChannel and carry a ChannelState as its new value,
        // or these casts throw ClassCastException.
        AsteriskChannel Channel = (AsteriskChannel)argChangeEvent.getSource();
        ChannelState newValue = (ChannelState)argChangeEvent.getNewValue();

        //check for channel being hung up
        if (newValue.compareTo(ChannelState.HUNGUP) == 0) {
            server.unregisterChannel(Channel);
        }
    }
}
