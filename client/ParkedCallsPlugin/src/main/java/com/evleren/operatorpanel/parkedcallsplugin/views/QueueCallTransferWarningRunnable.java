/*
 * Runnable that warns, in a modal dialog over the active workbench window, that a queue call
 * cannot be transferred across locations; it uses the same title and message as the other transfer
 * warnings.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.parkedcallsplugin.Activator;

import org.eclipse.jface.dialogs.MessageDialog;

final class QueueCallTransferWarningRunnable implements Runnable {
	QueueCallTransferWarningRunnable(ParkedCallsDropAdapter owner) {

	}

	/**
	 * Opens a modal warning over the active workbench window. It is wrapped in a Runnable so it
	 * can run on the UI thread.
	 */
	public final void run() {
		MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
				Messages.ParkedCallTable_cannot_perform_action_title,
				Messages.ParkedCallTable_cannot_transfer_calls_across_locations);
	}
}
