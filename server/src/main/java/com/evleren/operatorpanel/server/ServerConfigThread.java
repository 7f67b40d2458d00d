/*
 * Waits 200 ms, then reads named parameters from one stored request and passes them in a single
 * call to OperatorPanelCommands.updateLocation. Text values go through as they are; flag values
 * are turned into booleans here. Calling start runs this work on a new thread, while calling run
 * directly would block the caller for the pause.
 */
package com.evleren.operatorpanel.server;

/**
 * Applies location settings from a request on its own thread, after a 200 ms pause.
 */
final class ServerConfigThread
        extends Thread
{

    /**
     * Only the request is stored; it is not read until run executes.
     */
    ServerConfigThread(OperatorPanelHandler handler, XmlMessage theRequest)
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
            DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
        }

        // Boolean.valueOf gives true only for the text "true" in any letter case, so "TRUE" gives
        // true, while "yes", "1", an empty value or a missing parameter (null) all give false. The
        // other values, such as the ports, reach updateLocation unparsed, and the extension URLs
        // are read from the same request.
        OperatorPanelCommands.updateLocation(request.getParam("location"),
                                          request.getParam("host"),
                                          request.getParam("port"),
                                          request.getParam("login"),
                                          request.getParam("password"),
                                          request.getParam("originateTimeout"),
                                          request.getParam("jabberHost"),
                                          request.getParam("jabberDomain"),
                                          request.getParam("jabberResource"),
                                          request.getParam("jabberPort"),
                                          Boolean.valueOf(request.getParam("maskJabberUserNameWithProfile")).booleanValue(),
                                          Boolean.valueOf(request.getParam("logJabberMessages")).booleanValue(),
                                          request.getParam("adminPassword"),
                                          Boolean.valueOf(request.getParam("deviceUserMode")).booleanValue(),
                                          Boolean.valueOf(request.getParam("forceDND")).booleanValue(),
                                          Boolean.valueOf(request.getParam("reloadOnDialPlanReload")).booleanValue(),
                                          Boolean.valueOf(request.getParam("forceClientUpdate")).booleanValue(),
                                          Boolean.valueOf(request.getParam("useVoiceMailAgent")).booleanValue(),
                                          request.getParam("voiceMailAgentHost"),
                                          request.getParam("voiceMailAgentPort"),
                                          request.getParam("voiceMailAgentUserName"),
                                          request.getParam("voiceMailAgentPassword"),
                                          request.getParam("voiceMailDirectory"),
                                          Boolean.valueOf(request.getParam("confBridge")).booleanValue(),
                                          OperatorPanelHandler.readExtensionUrls(request));
    }

    /**
     * Final and set once in the constructor, so run always reads the request it was built with.
     */
    private final XmlMessage request;
}
