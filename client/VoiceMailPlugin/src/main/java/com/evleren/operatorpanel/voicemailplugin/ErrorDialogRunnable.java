/*
 * Opens a modal error dialog with the given title and message, parented to the active workbench
 * window's shell; it must run on the UI thread.
 */
package com.evleren.operatorpanel.voicemailplugin;

import org.eclipse.jface.dialogs.MessageDialog;

final class ErrorDialogRunnable implements Runnable {
	private final String title;
	private final String message;
	ErrorDialogRunnable(final String title, final String message) {
		this.title = title;
		this.message = message;
	}
	public final void run() {
		MessageDialog.openError(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), title, message);
	}
}
