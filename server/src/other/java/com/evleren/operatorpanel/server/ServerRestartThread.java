/*
 * Restarts the server on a separate thread after a 200 ms pause; an interrupted pause is logged
 * and the restart still happens.
 */
package com.evleren.operatorpanel.server;

final class ServerRestartThread
        extends Thread
{

    ServerRestartThread(OperatorPanelHandler handler)
    {
    }

    public final void run()
    {
        try
        {
            Thread.sleep(200L);
        }
        catch (InterruptedException ex)
        {
            Logger.logException(ex, Logger.ERROR);
        }
        ISymphonyServer.restart(false);
    }
}
