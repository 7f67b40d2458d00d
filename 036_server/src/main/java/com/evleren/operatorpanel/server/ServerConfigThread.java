package com.evleren.operatorpanel.server;

/**
 * Applies location settings from a request on its own thread, after a 200 ms pause.
 */
final class ServerConfigThread
        extends Thread
{

    ServerConfigThread(OperatorPanelHandler handler, Request theRequest)
    {
        request = theRequest;
    }

    public final void run()
    {
        try
        {
            // An interrupt is only logged. The settings are still applied afterwards.
            Thread.sleep(200L);
        }
        catch (InterruptedException ex)
        {
            Logger.logException(ex, Logger.ERROR);
        }

        OperatorService.updateLocationSettings(request.getParameter("location"),
                                          request.getParameter("host"),
                                          request.getParameter("port"),
                                          request.getParameter("login"),
                                          request.getParameter("password"),
                                          request.getParameter("originateTimeout"),
                                          request.getParameter("jabberHost"),
                                          request.getParameter("jabberDomain"),
                                          request.getParameter("jabberResource"),
                                          request.getParameter("jabberPort"),
                                          Boolean.valueOf(request.getParameter("maskJabberUserNameWithProfile")).booleanValue(),
                                          Boolean.valueOf(request.getParameter("logJabberMessages")).booleanValue(),
                                          request.getParameter("adminPassword"),
                                          Boolean.valueOf(request.getParameter("deviceUserMode")).booleanValue(),
                                          Boolean.valueOf(request.getParameter("reloadOnDialPlanReload")).booleanValue(),
                                          Boolean.valueOf(request.getParameter("forceClientUpdate")).booleanValue(),
                                          request.getParameter("voiceMailDirectory"));
    }

    private final Request request;
}
