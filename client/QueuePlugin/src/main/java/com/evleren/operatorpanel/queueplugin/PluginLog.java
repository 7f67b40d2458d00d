/*
 * Forwards a message to PluginLogger.error, so it is recorded as an error with no exception.
 */
package com.evleren.operatorpanel.queueplugin;

/**
 * Writes a message of the queue views to the plug-in log.
 */
public final class PluginLog {

    /** Logs the message as an error of this plug-in. */
    public static void log(String message) {
        PluginLogger.error(message);
    }
}
