/*
 * Applies new server settings taken from a request, on a separate thread after a short pause. It
 * turns the twelve per-button flags into a map of Booleans. It then passes that map, with ten raw
 * string settings, to OperatorService.updateServerSettings in a single call.
 */
package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;

final class ButtonConfigThread
        extends Thread
{

    ButtonConfigThread(OperatorPanelHandler handler, Request request)
    {
        settings = request;
    }

    public final void run()
    {
        try
        {
            // Waits 200 ms before applying; an interrupt is only logged and the update still goes
            // ahead.
            Thread.sleep(200L);
        }
        catch (InterruptedException ex)
        {
            Logger.logException(ex, Logger.ERROR);
        }

        // ConcurrentHashMap rejects null keys and values, but each value here is a Boolean that is
        // never null.
        var map = new ConcurrentHashMap();

        // new Boolean(String) gives true only for "true" in any letter case, so a missing
        // parameter or text such as "yes" turns the button off.
        map.put("holdExtensionButtonEnabled", new Boolean(settings.getParameter("holdExtensionButtonEnabled")));
        map.put("parkExtensionButtonEnabled", new Boolean(settings.getParameter("parkExtensionButtonEnabled")));
        map.put("recordExtensionButtonEnabled", new Boolean(settings.getParameter("recordExtensionButtonEnabled")));
        map.put("hangupExtensionButtonEnabled", new Boolean(settings.getParameter("hangupExtensionButtonEnabled")));
        map.put("cellPhoneExtensionButtonEnabled", new Boolean(settings.getParameter("cellPhoneExtensionButtonEnabled")));
        map.put("voiceMailExtensionButtonEnabled", new Boolean(settings.getParameter("voiceMailExtensionButtonEnabled")));
        map.put("agentExtensionButtonEnabled", new Boolean(settings.getParameter("agentExtensionButtonEnabled")));
        map.put("emailExtensionButtonEnabled", new Boolean(settings.getParameter("emailExtensionButtonEnabled")));
        map.put("chatExtensionButtonEnabled", new Boolean(settings.getParameter("chatExtensionButtonEnabled")));
        map.put("muteExtensionButtonEnabled", new Boolean(settings.getParameter("muteExtensionButtonEnabled")));
        map.put("bargeExtensionButtonEnabled", new Boolean(settings.getParameter("bargeExtensionButtonEnabled")));
        map.put("doNotDisturbExtensionButtonEnabled", new Boolean(settings.getParameter("doNotDisturbExtensionButtonEnabled")));

        // Ports and credentials are passed on as the request's strings, unparsed and unchecked
        // here.
        OperatorService.updateServerSettings(settings.getParameter("clientPort"), settings.getParameter("cliPort"), settings.getParameter("httpPort"), settings.getParameter("adminUserName"), settings.getParameter("adminPassword"), settings.getParameter("updateSiteUrl"), settings.getParameter("remoteHost"), settings.getParameter("remotePort"), settings.getParameter("remoteLogin"), settings.getParameter("remotePassword"), map);
    }

    private final Request settings;
}
