/*
 * Runnable that warns, in a modal dialog over the active workbench window's shell, that calls
 * cannot be transferred across locations, so that a caller can post it to the display thread when
 * a drop is refused.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.parkedcallsplugin.Activator;

import org.eclipse.jface.dialogs.MessageDialog;

final class CallTransferWarningRunnable implements Runnable {
	CallTransferWarningRunnable(ParkedCallsDropAdapter owner) {

	}

	/**
	 * Shows the cross-location transfer warning modally. The call blocks the UI thread until the
	 * user dismisses it.
	 */
	public final void run() {
		MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
				Messages.ParkedCallTable_cannot_perform_action_title,
				Messages.ParkedCallTable_cannot_transfer_calls_across_locations);
	}
}
