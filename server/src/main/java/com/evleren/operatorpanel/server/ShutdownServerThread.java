package com.evleren.operatorpanel.server;

/**
 * The constructor argument is not kept, because run() needs no state from the handler.
 */
final class ShutdownServerThread extends Thread
{
    ShutdownServerThread(OperatorPanelHandler parentParam)
    {
    }

    public final void run()
    {
        ISymphonyServer.getSessionHandler().checkForUpdates(false);
    }
}
