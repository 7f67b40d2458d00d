/*
 * Timer task that queues a HANDSHAKE ping on its connection on each run, through enqueue, so the
 * ping is skipped once the connection is closed or its queue is full.
 */
package com.evleren.operatorpanel.server;

import java.util.TimerTask;

final class HeartbeatTask extends TimerTask
{
    private ClientConnection clientCon = null;
    
    HeartbeatTask(ClientConnection cc)
    {
        this.clientCon = cc;
    }
    
    public final void run()
    {
        MessageBuilder rm = null;
        
        rm = new MessageBuilder("ping");
        rm.addParam("CommunicationType", MessageType.HANDSHAKE.toString());
        this.clientCon.enqueue(rm);
    }
}
