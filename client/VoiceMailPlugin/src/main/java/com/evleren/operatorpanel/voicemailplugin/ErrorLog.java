/*
 * Reports an error in two ways: a new LogThread shows it in a dialog without blocking the caller,
 * and an ERROR status with code 0 goes to the plug-in log, whose handle is fetched once and then
 * cached.
 */
package com.evleren.operatorpanel.voicemailplugin;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public final class ErrorLog {
	private static ILog log;
	
	public static void logError(String message) {
		new LogThread(message).start();
		
		final String id = Activator.PLUGIN_ID;
		final int errorCode = 0;
		final int severity = IStatus.ERROR;
		final Status status = new Status(severity, id, errorCode, message, null);
		
		if (ErrorLog.log == null) {
			ErrorLog.log = Activator.getDefault().getLog();
		}
		ErrorLog.log.log(status);
	}
}
