package com.evleren.operatorpanel.parkedcallsplugin;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Abstracts the error log into an easy-to-use class
 */
public final class ErrorLogger {
	/**The error log*/
	private static ILog log;

	/**
	 * Logs an error
	 * @param message The error to log
	 */
	public static void logError(String message) {
		// Showing the dialog on its own thread lets logError return before the user closes it.
		new ErrorDialogThread(message).start();
		Status status = new Status(IStatus.ERROR, Activator.PLUGIN_ID, 0, message, null);		
		// The log is looked up once, on the first error, and then cached. This needs the Activator
		// to be started.
		if (ErrorLogger.log == null) {
			ErrorLogger.log = Activator.getDefault().getLog();
		}
		ErrorLogger.log.log(status);		
	}
}
