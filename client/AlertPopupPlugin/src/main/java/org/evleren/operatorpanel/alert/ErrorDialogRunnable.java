/*
 * Runnable that shows an error dialog with a given title and message over the active workbench
 * window; it must run on the UI thread, as AlertLog's syncExec ensures.
 */
package org.evleren.operatorpanel.alert;

import org.eclipse.jface.dialogs.MessageDialog;

class ErrorDialogRunnable implements Runnable {

	private final String title;
	private final String message;

	ErrorDialogRunnable(String title, String message) {
		this.title = title;
		this.message = message;
	}

	public void run() {
		MessageDialog.openError(Activator.getDefault().getWorkbench()
				.getActiveWorkbenchWindow().getShell(), title, message);
	}

}
