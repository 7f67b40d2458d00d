package com.evleren.operatorpanel.server;

import java.util.Enumeration;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.AsteriskQueueEntry;
import org.asteriskjava.live.AsteriskServerListener;
import org.asteriskjava.live.MeetMeUser;
import org.asteriskjava.live.internal.AsteriskAgentImpl;

/**
 * Class to forward events to the corresponding clients
 */
final class AsteriskEventListener implements AsteriskServerListener {
    private AsteriskManager server = null;

    AsteriskEventListener (AsteriskManager Server) {
        server = Server;
    }

    public final void onNewAgent (AsteriskAgentImpl argAsteriskAgent) {
        //agents are not handled by the remote listener
    }

    /**
     * The channel is added to the Asterisk manager before any location sees it, and every location
     * receives every new channel.
     */
    public final void onNewAsteriskChannel (AsteriskChannel argAsteriskChannel) {
        String logStr =
                "New Channel(Remote):-------" +
                ChannelIdentity.lineBreak() + "Object: " + argAsteriskChannel +
                ChannelIdentity.lineBreak() +
                "Name: " + argAsteriskChannel.getName() + ChannelIdentity.lineBreak() +
                "ID: " + argAsteriskChannel.getId() + ChannelIdentity.lineBreak() +
                "---------------------------";

        Logger.log(logStr, Logger.LEVEL_INFO);

        server.addChannel(argAsteriskChannel);

        Enumeration oLocations = ISymphonyServer.getLocations().elements();

        while (oLocations.hasMoreElements()) {
            ((OperatorLocation)oLocations.nextElement()).registerChannel(argAsteriskChannel);
        }
    }

    /**
     * The log string dereferences the room and the channel, so a user lacking either throws before
     * any location is notified. Every location receives the user.
     */
    public final void onNewMeetMeUser (MeetMeUser argMeetMeUser) {
        String logStr =
                "New MeetMeUser(Remote):-------" +
                ChannelIdentity.lineBreak() + "Room: " +
                argMeetMeUser.getRoom().getRoomNumber() + ChannelIdentity.lineBreak() +
                "Channel: " + argMeetMeUser.getChannel().getName() +
                ChannelIdentity.lineBreak() +
                "ChannelId: " + argMeetMeUser.getChannel().getId() +
                ChannelIdentity.lineBreak() +
                "UserNumber: " + argMeetMeUser.getUserNumber() +
                ChannelIdentity.lineBreak() +
                "RoomNumber: " +
                argMeetMeUser.getRoom().getRoomNumber() +
                ChannelIdentity.lineBreak() +
                "------------------------------";

        Logger.log(logStr, Logger.LEVEL_INFO);

        Enumeration oLocations = ISymphonyServer.getLocations().elements();

        while (oLocations.hasMoreElements()) {
            ((OperatorLocation)oLocations.nextElement()).handleMeetMeUser(argMeetMeUser);
        }
    }

    public final void onNewQueueEntry (AsteriskQueueEntry argAsteriskQueueEntry) {
        //Nothing to do
        return;
    }
}
