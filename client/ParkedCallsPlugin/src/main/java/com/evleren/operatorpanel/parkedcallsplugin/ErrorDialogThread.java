/*
 * Shows an error message in a dialog on behalf of a background thread: once started, its run hands
 * an ErrorDialogRunnable to the default display with syncExec, so the dialog opens on the UI
 * thread while this thread waits.
 */
package com.evleren.operatorpanel.parkedcallsplugin;

import org.eclipse.swt.widgets.Display;

/**
 * Displays an error to the user in a dialog
 */
final class ErrorDialogThread extends Thread {

	/**The error message to display to the user*/
	private final String message;

	/**
	 * Sets the error message to display
	 * @param message The error message to display
	 */
	ErrorDialogThread(final String message) {
		super();
		this.message = message;
	}

	/**
	 * Shows the error dialog on the Display thread and waits until it is closed
	 */
	public final void run() {
		// syncExec blocks only this background thread until the dialog closes. The title is always
		// the shared unexpected-exception message.
		Display.getDefault().syncExec(new ErrorDialogRunnable(Messages.ParkedCallsLog_unexpected_exception, this.message));
	}
}
