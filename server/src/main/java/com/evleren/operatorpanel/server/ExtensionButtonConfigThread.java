/*
 * After a 200 ms pause, reads the extension-button flags and the connection settings from an
 * XmlMessage and hands them all to OperatorPanelCommands.setRouteOptions in one call. Each button
 * flag becomes a Boolean in a ConcurrentHashMap, keyed by the same name as its message parameter.
 */
package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;

final class ExtensionButtonConfigThread extends Thread
{
    /**
     * Kept from construction until run reads every value from it; the parent argument is not
     * stored.
     */
    private final XmlMessage config;

    ExtensionButtonConfigThread(OperatorPanelHandler parentParam, XmlMessage configParam)
    {
        config = configParam;
    }

    public final void run()
    {

        try
        {
            // An interrupt here is only logged, so the settings are still applied afterwards.
            Thread.sleep(200);
        }
        catch (InterruptedException iex)
        {
            DebugLog.logException(iex, DebugLog.ERROR_LEVEL);
        }
        final ConcurrentHashMap settings = new ConcurrentHashMap();
        // new Boolean(String) is true only for the text "true" in any letter case; any other text
        // gives false, and so does a null string.
        settings.put("holdExtensionButtonEnabled", new Boolean(config.getParam("holdExtensionButtonEnabled")));
        settings.put("parkExtensionButtonEnabled", new Boolean(config.getParam("parkExtensionButtonEnabled")));
        settings.put("recordExtensionButtonEnabled", new Boolean(config.getParam("recordExtensionButtonEnabled")));
        settings.put("hangupExtensionButtonEnabled", new Boolean(config.getParam("hangupExtensionButtonEnabled")));
        settings.put("cellPhoneExtensionButtonEnabled", new Boolean(config.getParam("cellPhoneExtensionButtonEnabled")));
        settings.put("voiceMailExtensionButtonEnabled", new Boolean(config.getParam("voiceMailExtensionButtonEnabled")));
        settings.put("agentExtensionButtonEnabled", new Boolean(config.getParam("agentExtensionButtonEnabled")));
        settings.put("emailExtensionButtonEnabled", new Boolean(config.getParam("emailExtensionButtonEnabled")));
        settings.put("chatExtensionButtonEnabled", new Boolean(config.getParam("chatExtensionButtonEnabled")));
        settings.put("muteExtensionButtonEnabled", new Boolean(config.getParam("muteExtensionButtonEnabled")));
        settings.put("bargeExtensionButtonEnabled", new Boolean(config.getParam("bargeExtensionButtonEnabled")));
        settings.put("doNotDisturbExtensionButtonEnabled", new Boolean(config.getParam("doNotDisturbExtensionButtonEnabled")));

        // The ten strings are passed by position, so their order must match setRouteOptions'
        // parameters; the flag map goes last.
        OperatorPanelCommands.setRouteOptions(
                config.getParam("clientPort"),
                config.getParam("cliPort"),
                config.getParam("httpPort"),
                config.getParam("adminUserName"),
                config.getParam("adminPassword"),
                config.getParam("updateSiteUrl"),
                config.getParam("remoteHost"),
                config.getParam("remotePort"),
                config.getParam("remoteLogin"),
                config.getParam("remotePassword"),
                settings);
    }
}
