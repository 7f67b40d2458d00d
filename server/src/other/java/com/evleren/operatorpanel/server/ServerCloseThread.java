/*
 * Closes the server instance from a separate thread, with no delay.
 */
package com.evleren.operatorpanel.server;

final class ServerCloseThread
        extends Thread
{

    ServerCloseThread(OperatorPanelHandler handler)
    {
    }

    public final void run()
    {
        ISymphonyServer.getInstance().close(false);
    }
}
