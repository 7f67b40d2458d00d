/*
 * Receives live Asterisk server events and forwards them. Each new channel is logged, registered
 * with the AsteriskRemoteManager given at construction, and then registered with every entry in
 * the server's location map. Each new MeetMe user is logged and passed only to the locations. New
 * agents and new queue entries are ignored. Location entries are cast to AsteriskActionHandler, so
 * every value in that map must implement it.
 */
package com.evleren.operatorpanel.server;

import java.util.Enumeration;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.AsteriskQueueEntry;
import org.asteriskjava.live.AsteriskServerListener;
import org.asteriskjava.live.MeetMeUser;
import org.asteriskjava.live.AsteriskAgent;

/**
 * Class to forward events to the corresponding clients
 */
final class AsteriskEventListener implements AsteriskServerListener {
    /**
     * Manager that receives each new channel before the locations do; it is set once by the
     * constructor.
     */
    private AsteriskRemoteManager server = null;

    AsteriskEventListener (AsteriskRemoteManager Server) {
        server = Server;
    }

    public final void onNewAgent (AsteriskAgent argAsteriskAgent) {
        //agents are not handled by the remote listener
    }

    public final void onNewAsteriskChannel (AsteriskChannel argAsteriskChannel) {
        String logStr =
                "New Channel(Remote):-------" +
                TextFormat.lineSeparator() + "Object: " + argAsteriskChannel +
                TextFormat.lineSeparator() +
                "Name: " + argAsteriskChannel.getName() + TextFormat.lineSeparator() +
                "ID: " + argAsteriskChannel.getId() + TextFormat.lineSeparator() +
                "---------------------------";

        DebugLog.log(logStr, DebugLog.CORE_LEVEL);

        // The manager registration comes first, so the channel is known there before any location
        // handler sees it.
        server.registerChannel(argAsteriskChannel);

        // The map's enumeration is weakly consistent, so locations added or removed during the
        // loop may or may not be visited, but no ConcurrentModificationException is thrown.
        Enumeration oLocations = ISymphonyServer.getLocations().elements();

        while (oLocations.hasMoreElements()) {
            ((AsteriskActionHandler)oLocations.nextElement()).registerChannel(argAsteriskChannel);
        }
    }

    public final void onNewMeetMeUser (MeetMeUser argMeetMeUser) {
        String logStr =
                "New MeetMeUser(Remote):-------" +
                TextFormat.lineSeparator() + "Room: " +
                argMeetMeUser.getRoom().getRoomNumber() + TextFormat.lineSeparator() +
                "Channel: " + argMeetMeUser.getChannel().getName() +
                TextFormat.lineSeparator() +
                "ChannelId: " + argMeetMeUser.getChannel().getId() +
                TextFormat.lineSeparator() +
                "UserNumber: " + argMeetMeUser.getUserNumber() +
                TextFormat.lineSeparator() +
                "RoomNumber: " +
                argMeetMeUser.getRoom().getRoomNumber() +
                TextFormat.lineSeparator() +
                "------------------------------";

        DebugLog.log(logStr, DebugLog.CORE_LEVEL);

        // Unlike channels, MeetMe users are not registered with the manager; only the location
        // handlers get them.
        Enumeration oLocations = ISymphonyServer.getLocations().elements();

        while (oLocations.hasMoreElements()) {
            ((AsteriskActionHandler)oLocations.nextElement()).onNewMeetMeUser(argMeetMeUser);
        }
    }

    public final void onNewQueueEntry (AsteriskQueueEntry argAsteriskQueueEntry) {
        //Nothing to do
        return;
    }
}
