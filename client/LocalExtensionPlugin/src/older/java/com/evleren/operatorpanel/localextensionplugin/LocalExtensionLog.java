package com.evleren.operatorpanel.localextensionplugin;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * The Log class.
 * Provides static useful methods to deal with errors
 */
public class LocalExtensionLog {
	/**
	 * The initialized log interface.
	 */
	private static ILog log;

	/**
	 * Logs an error message and throwable to the log for this plug-in and opens
	 * an error dialog for the user
	 * 
	 * @param message
	 * @param exception
	 */
	public static void logError(final String message, final Throwable exception) {
		// The dialog runs on its own thread, so the caller is not held up while the dialog waits
		// for the user, and the log entry below is written right away.
		new Thread() {
			public void run() {
				openErrorDialog(Messages.LocalExtensionLog_unexpected_exception, message + ":" + exception.getMessage());
			}
		}.start();
		// The log entry does not depend on the dialog, which may still be open or not yet shown.
		log(IStatus.ERROR, IStatus.OK, message, exception);
	}

	/**
	 * Logs an error message to the log for this plug-in and opens an error
	 * dialog for the user
	 * 
	 * @param message
	 */
	public static void logError(final String message) {
		new Thread() {
			public void run() {
				openErrorDialog(Messages.LocalExtensionLog_unexpected_exception, message);
			}
		}.start();
		log(IStatus.ERROR, IStatus.OK, message, null);
	}

	/**
	 * Logs an error message and throwable to the log for this plug-in WITHOUT
	 * opening an error dialog for the user
	 * 
	 * @param message
	 * @param exception
	 */
	public static void logErrorNoPopup(String message, Throwable exception) {
		log(IStatus.ERROR, IStatus.OK, message, exception);
	}

	/**
	 * Logs an error message to the log for this plug-in WITHOUT opening an error
	 * dialog for the user
	 * 
	 * @param message
	 */
	public static void logErrorNoPopup(String message) {
		log(IStatus.ERROR, IStatus.OK, message, null);
	}

	/**
	 * Logs to the log for this plug-in
	 * 
	 * @param severity 
	 * @param code 
	 * @param message 
	 * @param exception 
	 */
	private static void log(int severity, int code, String message,
			Throwable exception) {
		log(createStatus(severity, code, message, exception));
	}

	/**
	 * Logs to the log for this plug-in
	 * 
	 * @param status
	 */
	private static void log(IStatus status) {
		// The log is fetched on first use, so Activator.getDefault() must already be set by the
		// time anything is logged.
		if (log == null) {
			log = Activator.getDefault().getLog();
		}
		log.log(status);
	}

	/**
	 * Create a status
	 * 
	 * @param severity severity value
	 * @param code code value
	 * @param message string message
	 * @param exception throwable exception
	 * @return a status with the given inputs
	 */
	private static IStatus createStatus(int severity, int code, String message,
			Throwable exception) {
		// Every status from this class carries "LocalExtensionPlugin" as its plug-in id.
		return new Status(severity, "LocalExtensionPlugin", code, message,
				exception);
	}
	
	/**
	 * The dialog is built on the UI thread through syncExec, which blocks the calling thread until
	 * the user closes it. An active workbench window must exist to supply the parent shell.
	 */
	private static void openErrorDialog(final String title, final String message) {
		Display.getDefault().syncExec(new Runnable() {
            public void run() {
            	MessageDialog.openError(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
        				title, message);
            }
        });
	}
}
