/*
 * Reports an error two ways: a dialog shown from a new thread that syncs onto the UI thread, and
 * an ERROR status written to the plug-in's log.
 */
package com.evleren.operatorpanel.localextensionplugin;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;

public final class ErrorLogger {

	private static ILog log;
	
	
	public static void logError(String errorMessage) {
		
		// just in case, show the user
	    new ErrorDialogThread(errorMessage).start();

	    Status status = new Status( Status.ERROR,
	            				    Activator.PLUGIN_ID,
	            				    0,
	            				    errorMessage,
	            				    null );

	    // The log is fetched once and cached in the static field.
	    if (log == null)
	        log = Activator.getDefault().getLog();
	    
	    log.log( status );
	    
	}
	
	// Shows the error dialog on the UI thread
	static void showErrorDialog(String title, String message) {
		
		Display.getDefault().syncExec(new ErrorDialogRunnable(title, message));
		
	}
	
}
