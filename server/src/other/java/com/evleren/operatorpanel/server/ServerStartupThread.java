/*
 * Starts the server on a separate thread after a 200 ms pause; an interrupt is logged and startup
 * still proceeds.
 */
package com.evleren.operatorpanel.server;

final class ServerStartupThread
        extends Thread
{

    ServerStartupThread(OperatorPanelHandler handler)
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
        ISymphonyServer.startup();
    }
}
