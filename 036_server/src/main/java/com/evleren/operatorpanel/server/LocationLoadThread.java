package com.evleren.operatorpanel.server;

final class LocationLoadThread
        extends Thread
{

    LocationLoadThread(OperatorPanelHandler handler, Request theRequest)
    {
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
            Logger.logException(ex, Logger.ERROR);
        }
        ISymphonyServer.loadLocation(request.getParameter("location"));
    }

    private final Request request;
}
