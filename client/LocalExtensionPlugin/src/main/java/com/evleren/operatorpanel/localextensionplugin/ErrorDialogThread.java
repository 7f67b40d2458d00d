/*
 * Runs the error dialog on its own thread, titled with the unexpected-exception message, so
 * starters don't wait.
 */
package com.evleren.operatorpanel.localextensionplugin;

final class ErrorDialogThread extends Thread {
	
	private final String message;
	
	
	ErrorDialogThread(String message) {
		super();
		this.message = message;
	}
	
	@Override
	public final void run() {
		
		ErrorLogger.showErrorDialog(Messages.LocalExtensionLog_unexpected_exception, message);
	    
	}

}
