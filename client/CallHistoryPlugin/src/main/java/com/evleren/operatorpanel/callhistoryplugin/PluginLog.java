/*
 * Reports an error in two ways: it starts a LogThread to show the message in a dialog without
 * waiting for it, then writes an ERROR status with no exception to the plug-in log.
 */
package com.evleren.operatorpanel.callhistoryplugin;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public final class PluginLog {
    private static ILog log;
    
    /** Logs an error message and shows it in an error dialog. */
    public static void logError(String message) {
        (new LogThread(message)).start();
        Throwable t = null;
        Status s = new Status(
            IStatus.ERROR,
            Activator.PLUGIN_ID,
            0,
            message,
            t
        );
        
        // The log is fetched lazily on first use, so the plug-in must have started by then.
        if (log == null) log = Activator.getDefault().getLog();
        log.log(s);
    }
}
