/*
 * Wraps an error message and throwable in an ERROR status tagged with the plug-in ID and writes it
 * to the plug-in's log.
 */
package com.evleren.operatorpanel.dialapiplugin;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Provides an interface into the Eclipse logging mechanism for logging errors.
 */
public final class PluginLogger
{
	private static ILog log = null;

	/**
	 * Logs an error to the plug-in logger
	 * @param message The message to log
	 * @param e The exception to log
	 */
	public static void logError(String message, Throwable e){
		Status status = new Status( IStatus.ERROR, Activator.PLUGIN_ID, 0, message, e );
		// The log is fetched from the running Activator on first use and cached for later calls.
		if ( log == null )
			log = Activator.getDefault().getLog();
		log.log( status );
	}
}
