/*
 * Writes error statuses to the plugin's Eclipse log and, in the two logError variants, also shows
 * a modal error dialog. The popup variants start a background thread that hands the dialog to the
 * UI thread through Display.syncExec, and then log at once without waiting for the user. The
 * logErrorNoPopup variants only log. All paths build a Status and pass it to a log handle that is
 * fetched lazily and cached in a static field.
 */
package com.evleren.operatorpanel.connectioncoreplugin;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ConnectionCoreLog {

	/**
	 * Filled from the Activator on the first log call and then reused for every later call.
	 */
	private static ILog log;

	public static void logError(final String message, final Throwable exception) {
		// start() returns at once, so the log entry below is written while the dialog thread may
		// still be waiting in syncExec for the user to close the dialog.
		new Thread() {
			public void run() {
				openErrorDialog(Messages.ConnectionCoreLog_unexpectedexception, message+":"+exception.getMessage());
			}
		}.start();
		log(IStatus.ERROR, 0, message, exception);
	}

	public static void logError(final String message) {
		new Thread() {
			public void run() {
				openErrorDialog(Messages.ConnectionCoreLog_unexpectedexception, message);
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
		// Every status carries the fixed plugin id "ConnectionCorePlugin", and every caller here
		// passes code 0.
		return new Status(severity, "ConnectionCorePlugin", code, message, exception);
	}
	
	private static void openErrorDialog(final String title, final String message){
		// syncExec runs the dialog on the UI thread, as SWT requires for widgets, and it blocks
		// the calling thread until the dialog returns.
		Display.getDefault().syncExec(new Runnable(){
			public void run(){
				MessageDialog.openError(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), title, message);
			}
		});
	}

}
