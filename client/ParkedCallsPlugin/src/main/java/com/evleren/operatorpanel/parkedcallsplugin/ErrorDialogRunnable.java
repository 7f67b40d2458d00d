package com.evleren.operatorpanel.parkedcallsplugin;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Displays an error dialog box to the user
 */
final class ErrorDialogRunnable implements Runnable {
	
	/**The new error dialog's title*/
	private final String title;
	/**The message to display to the user*/
	private final String message;

	/**
	 * Sets the message to display
	 * @param aTitle The new error dialog's title
	 * @param aMessage The message to display to the user
	 */
	ErrorDialogRunnable(final String aTitle, final String aMessage) {
		this.title = aTitle;
		this.message = aMessage;
	}

	/**
	 * Displays an error dialog box to the user 
	 */
	public final void run() {
		// Runs on the UI thread. This needs the plug-in to be started; the dialog is parented to the
		// active workbench window, if there is one.
		IWorkbenchWindow window = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow();
		MessageDialog.openError(window != null ? window.getShell() : null, title, this.message);
	}
}
