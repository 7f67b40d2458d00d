package com.evleren.operatorpanel.localextensionplugin;

import org.eclipse.jface.dialogs.MessageDialog;

final class ErrorDialogRunnable implements Runnable {
	
	private final String title;

	private final String message;

	
	ErrorDialogRunnable(String title, String message) {
		
		this.title = title;
		this.message = message;
		
	}
	
	public final void run() {
		
		// This runs on the UI thread through syncExec. It needs an active workbench window to
		// parent the dialog.
		MessageDialog.openError(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
								title,
								message);
	
	}
	
}
