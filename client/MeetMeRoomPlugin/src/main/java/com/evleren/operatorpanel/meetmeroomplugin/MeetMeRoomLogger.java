package com.evleren.operatorpanel.meetmeroomplugin;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Reports an error in two ways: a dialog shown from a separate thread, and an entry in the plugin
 * log.
 */
public final class MeetMeRoomLogger {
	/** the plugin-exposed <code>ILog</code> instance */
	private static ILog pluginLog;
	/**
	 * Given a message, this method will update the plugin log
	 * and dialog an error to the operator via a runnable
	 * that will not block the entire UI.
	 * @param message
	 * 	The error message.
	 */
	public static void logError(final String message){
		final ErrorDialogThread errorThread = new ErrorDialogThread(message);
		// Started before logging and never joined, so logError returns without waiting for the
		// dialog.
		errorThread.start();
		final IStatus status = new Status(IStatus.ERROR,Activator.PLUGIN_ID,
				IStatus.OK,message,null);
		// The log is looked up on first use and then cached; the first call requires the plugin to
		// have started.
		if(pluginLog==null){
			pluginLog = Activator.getDefault().getLog();
		}
		pluginLog.log(status);
	}

}
