package com.evleren.operatorpanel.otherextensionsplugin;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A log internal to this plugin
 */
public final class ErrorLog
	{
	private static ILog log;

	/**
	 * Logs an error from this plugin
	 * @param message a message summarising the problem
	 * @param e the exception causing the problem
	 */
	public static void logError(String message, Throwable e)
		{
		// The dialog runs on its own thread, so the caller does not wait for the user; the log
		// entry below is written either way.
		new ErrorDialogThread(message, e).start();
		log(IStatus.ERROR, IStatus.OK, message, e);
		}
	
	/**
	 * Logs a message from this plugin
	 * @param message a message summarising the problem
	 */
	public static void logMessage(String message)
		{
		new MessageDialogThread(message).start();
		// Plain messages are recorded at ERROR severity too, same as exceptions.
		log(IStatus.ERROR, IStatus.OK, message, null);
		}

	/**
	 * Log an exception from this plugin without showing the error dialog
	 * @param message
	 * @param e
	 */
	public static void logWithoutDialog(String message, Throwable e)
		{
		log(IStatus.ERROR, IStatus.OK, message, e);
		}

	private static void log(int severity, int code, String message, Throwable e)
		{
        Status status = new Status(severity, Activator.PLUGIN_ID, IStatus.OK, message, e);
        // The platform log is fetched from the plug-in on first use and cached for every later
        // call.
        if (log == null)
        	{
    		log = Activator.getDefault().getLog();
        	}
        log.log(status);
		}
	}
