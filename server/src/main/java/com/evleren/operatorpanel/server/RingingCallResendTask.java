/*
 * Resends one channel's call for an extension when the timer fires, using the unlock flag chosen
 * when the task was made.
 */
package com.evleren.operatorpanel.server;

import java.util.TimerTask;

import org.asteriskjava.live.AsteriskChannel;

/**
 * Same behaviour as LinkedCallResendTask; it also runs on the timer thread.
 */
final class RingingCallResendTask extends TimerTask
{

    /**
     * The channel and the flag are fixed per task, so a different flag needs a new task.
     */
    RingingCallResendTask(PbxExtension owner, AsteriskChannel channel, boolean unlock)
    {
        super();
        extension = null;
        extension = owner;
        this.channel = channel;
        unlockFlag = unlock;
    }

    @Override
    public final void run()
    {
        // Rechecks the channel's status and passes on the unlock flag given at creation.
        extension.sendCall(channel, unlockFlag);
    }

    private PbxExtension extension;
    private final AsteriskChannel channel;
    private final boolean unlockFlag;
}
