/*
 * Logs plugin errors to the Eclipse platform log, optionally also showing an error dialog. Every
 * public method builds an ERROR status with code 0 and the id "MeetMeRoomPlugin", then writes it
 * to the plugin's log. The popup variants start a new thread that hands the dialog to the UI
 * thread with syncExec. That thread waits until the dialog closes, but the caller goes on to write
 * the log entry without waiting.
 */
package com.evleren.operatorpanel.meetmeroomplugin;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class MeetMeRoomLog {

    /**
     * Fetched from the Activator on the first log call and reused after that.
     */
    private static ILog log;

    /**
     * The dialog text joins the context and the exception message with a colon, for example "Load
     * failed:timeout".
     */
    public static void logError(final String addMsg, final Throwable exception) {
        Thread t = new Thread() {
            public void run() {
                MeetMeRoomLog.openErrorDialog(Messages.MeetMeRoomLog_unexpected_exception,
                        addMsg + ":" + exception.getMessage());
            }
        };
        t.start();
        MeetMeRoomLog.log(Status.ERROR, 0, addMsg, exception);
    }

    public static void logError(final String addMsg) {
        Thread t = new Thread() {
            public void run() {
                MeetMeRoomLog.openErrorDialog(Messages.MeetMeRoomLog_unexpected_exception, addMsg);
            }
        };
        t.start();
        MeetMeRoomLog.log(Status.ERROR, 0, addMsg, null);
    }

    /**
     * Writes the same log entry as logError but shows no dialog, so it needs no display or
     * workbench window.
     */
    public static void logErrorNoPopup(final String addMsg, final Throwable exception) {
        MeetMeRoomLog.log(Status.ERROR, 0, addMsg, exception);
    }

    public static void logErrorNoPopup(final String addMsg) {
        MeetMeRoomLog.log(Status.ERROR, 0, addMsg, null);
    }

    private static void log(int severity, int code, String message, Throwable exception) {
        log(createStatus(severity, code, message, exception));
    }

    private static void log(IStatus status) {
        // The log is looked up lazily, so Activator.getDefault() must return a started plugin by
        // the time the first error is logged.
        if (log == null) {
            log = Activator.getDefault().getLog();
        }
        log.log(status);
    }

    private static IStatus createStatus(int severity, int code, String message, Throwable exception) {
        return new Status(severity, "MeetMeRoomPlugin", code, message, exception);
    }

    /**
     * syncExec runs the dialog on the UI thread, as SWT requires. It blocks only the thread that
     * calls it, which in this class is always a throwaway thread.
     */
    private static void openErrorDialog(final String errorName, final String errorMessage) {
        Display display = Display.getDefault();
        display.syncExec(new Runnable() {
            public void run() {
                MessageDialog.openError(
                        Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
                        errorName, errorMessage);
            }
        });
    }

}
