/*
 * Runnable that tells the user a held call cannot be transferred across locations, using the same
 * title and message as the other transfer warnings of the drop adapter. It opens as a modal
 * warning over the active window.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.parkedcallsplugin.Activator;

import org.eclipse.jface.dialogs.MessageDialog;

final class HeldCallTransferWarningRunnable implements Runnable {
	HeldCallTransferWarningRunnable(ParkedCallsDropAdapter owner) {

	}

	/**
	 * Opens the transfer warning parented to the active window's shell. It must be executed on the
	 * display thread.
	 */
	public final void run() {
		MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
				Messages.ParkedCallTable_cannot_perform_action_title,
				Messages.ParkedCallTable_cannot_transfer_calls_across_locations);
	}
}
