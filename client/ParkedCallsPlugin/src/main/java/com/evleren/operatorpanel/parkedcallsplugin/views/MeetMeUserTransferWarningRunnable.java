/*
 * Runnable that warns the user, over the active workbench window, that a conference user cannot be
 * transferred across locations; it uses the shared cannot-perform-action title and the
 * cross-location message of the drop adapter's other warnings.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.parkedcallsplugin.Activator;

import org.eclipse.jface.dialogs.MessageDialog;

final class MeetMeUserTransferWarningRunnable implements Runnable {
	MeetMeUserTransferWarningRunnable(ParkedCallsDropAdapter owner) {

	}

	/**
	 * SWT dialogs must open on the UI thread, so this warning is posted as a Runnable rather than
	 * shown directly.
	 */
	public final void run() {
		MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
				Messages.ParkedCallTable_cannot_perform_action_title,
				Messages.ParkedCallTable_cannot_transfer_calls_across_locations);
	}
}
