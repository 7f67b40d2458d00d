/*
 * Opens a modal error dialog with the given title and message on the active workbench window's
 * shell; it has to run on the SWT UI thread.
 */
package com.evleren.operatorpanel.callhistoryplugin;

import org.eclipse.jface.dialogs.MessageDialog;

final class ErrorDialogRunnable implements Runnable {
    private final String title;
    private final String message;

    ErrorDialogRunnable(String title, String message) {
        super();
        this.title = title;
        this.message = message;
    }

    public final void run() {
        MessageDialog.openError(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),title,message);
    }
}
