/*
 * Stops the server instance from a separate thread, with no delay.
 */
package com.evleren.operatorpanel.server;

final class ServerStopThread
        extends Thread
{

    ServerStopThread(OperatorPanelHandler handler)
    {
    }

    public final void run()
    {
        ISymphonyServer.getInstance().stop(false);
    }
}
