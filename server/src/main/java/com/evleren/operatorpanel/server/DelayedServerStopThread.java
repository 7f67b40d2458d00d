/*
 * Sleeps 200 ms and then calls ISymphonyServer.shutdown(false); an interrupted sleep is only
 * logged, and the shutdown still runs.
 */
package com.evleren.operatorpanel.server;

final class DelayedServerStopThread extends Thread
{
    DelayedServerStopThread(OperatorPanelHandler parentParam)
    {
    }

    public final void run()
    {
        try
        {
            Thread.sleep(200);
        }
        catch (InterruptedException iex)
        {
            DebugLog.logException(iex, DebugLog.ERROR_LEVEL);
        }
        ISymphonyServer.shutdown(false);
    }
}
