/*
 * Writes ERROR statuses to the Activator's plug-in log; the popup variants also show a modal error
 * dialog on the UI thread. Each dialog is opened from a fresh thread whose syncExec blocks only
 * that thread. The calling thread therefore goes on to write the log entry without waiting for the
 * user to close the dialog.
 */
package com.evleren.operatorpanel.isymphonyclientrcp;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Static helper that writes errors to this plugin's log, with or without an error dialog.
 */
public class ClientRCPLog {

	/**
	 * Fetched lazily on the first log call from Activator.getDefault(), so the plug-in must be
	 * started by then.
	 */
	private static ILog log;

	public static void logError(final String message, final Throwable exception) {
		new Thread() {
			public void run() {
				// The dialog shows the message and the exception's own message joined by ":"; the
				// stack trace goes only to the log.
				openErrorDialog(Messages.ClientRCPLog_unexpectedexception, message+":"+exception.getMessage());
			}
		}.start();
		log(IStatus.ERROR, 0, message, exception);
	}

	public static void logError(final String message) {
		new Thread() {
			public void run() {
				openErrorDialog(Messages.ClientRCPLog_unexpectedexception, message);
			}
		}.start();
		log(IStatus.ERROR, 0, message, null);
	}

	public static void logErrorNoPopup(String message, Throwable exception) {
		log(IStatus.ERROR, 0, message, exception);
	}

	public static void logErrorNoPopup(String message) {
		log(IStatus.ERROR, 0, message, null);
	}

	private static void log(int severity, int code, String message,
			Throwable exception) {
		log(createStatus(severity, code, message, exception));
	}

	private static void log(IStatus status) {
		if (log == null) {
			log = Activator.getDefault().getLog();
		}
		log.log(status);
	}

	private static IStatus createStatus(int severity, int code, String message,
			Throwable exception) {
		return new Status(severity, Activator.PLUGIN_ID, code, message, exception);
	}

	private static void openErrorDialog(final String title, final String message){
		Display.getDefault().syncExec(new Runnable(){
			public void run(){
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), title, message);
			}
		});
	}

}
