package com.evleren.operatorpanel.parkedcallsplugin;

import org.eclipse.jface.dialogs.MessageDialog;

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
		// Runs on the UI thread. This needs the plug-in to be started and a workbench window to be
		// active when the dialog opens.
		MessageDialog.openError(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), title, this.message);
	}
}
