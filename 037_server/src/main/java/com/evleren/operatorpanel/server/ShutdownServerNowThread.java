package com.evleren.operatorpanel.server;

/**
 * Shuts the session handler down at once, with no delay, on a separate thread.
 */
final class ShutdownServerNowThread extends Thread
{
    ShutdownServerNowThread(OperatorPanelHandler parentParam)
    {
    }

    public final void run()
    {
        ISymphonyServer.getSessionHandler().shutdown(false);
    }
}
