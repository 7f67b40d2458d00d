/*
 * Reloads the location named by the request's "location" parameter after a 200 ms pause. An
 * interrupted sleep is logged and the reload still runs.
 */
package com.evleren.operatorpanel.server;

final class DelayedLocationReloadThread
        extends Thread
{

    DelayedLocationReloadThread(OperatorPanelHandler handler, XmlMessage theRequest)
    {
        // Only the request is kept; the handler argument is not used.
        request = theRequest;
    }

    public final void run()
    {
        try
        {
            Thread.sleep(200L);
        }
        catch (InterruptedException ex)
        {
            DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
        }
        ISymphonyServer.reloadLocation(request.getParam("location"));
    }

    private final XmlMessage request;
}
