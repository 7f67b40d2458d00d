/*
 * Background thread that passes an error message to the UI thread with syncExec, so this thread
 * blocks until the dialog under a fixed title is closed.
 */
package com.evleren.operatorpanel.callhistoryplugin;

import org.eclipse.swt.widgets.Display;

final class LogThread extends Thread {
    private final String message;

    LogThread(String message) {
        this.message = message;
    }

    public final void run() {
        Display.getDefault().syncExec(
            new ErrorDialogRunnable(Messages.CallHistoryLog_unexpected_exception,message));
    }
}
