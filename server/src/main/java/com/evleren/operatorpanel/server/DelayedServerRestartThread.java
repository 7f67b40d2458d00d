/*
 * Restarts the server from its own thread after a short pause, so the current request can finish
 * first. The handler argument is not kept.
 */
package com.evleren.operatorpanel.server;

final class DelayedServerRestartThread extends Thread
{
    DelayedServerRestartThread(OperatorPanelHandler parentParam)
    {
    }

    public final void run()
    {
        try
        {
            // Waits 200 ms before restarting. An interrupt is logged and the restart still runs.
            Thread.sleep(200);
        }
        catch (InterruptedException iex)
        {
            DebugLog.logException(iex, DebugLog.ERROR_LEVEL);
        }
        ISymphonyServer.restart();
    }
}
