package com.evleren.operatorpanel.meetmeroomplugin;

import org.eclipse.swt.widgets.Display;

/**
 * Runs the error dialog from its own thread so the caller of logError does not wait for the
 * operator to dismiss it.
 */
final class ErrorDialogThread extends Thread {
	/** the detailed error message */
	private final String errorDetail;
	
	/**
	 * Sole constructor.
	 * @param errorDetail The detailed error message.
	 */
	ErrorDialogThread(String errorDetail) {
		this.errorDetail = errorDetail;
	}
	
	/** 
	 * Provides a runnable display an error message dialog
	 * without blocking the entire plugin.
	 */
	public final void run(){
		Display display = Display.getDefault();
		ErrorDialogRunnable errorDialog =
			new ErrorDialogRunnable(Messages.MeetMeRoomLog_unexpected_exception,errorDetail);
		// syncExec blocks only this helper thread until the dialog is closed.
		display.syncExec(errorDialog);
	}
}
