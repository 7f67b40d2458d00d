package com.evleren.operatorpanel.localextensionplugin;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;

final class ErrorDialogRunnable implements Runnable {
	
	private final String title;

	private final String message;

	
	ErrorDialogRunnable(String title, String message) {
		
		this.title = title;
		this.message = message;
		
	}
	
	public final void run() {
		
		// This runs on the UI thread through syncExec. It uses the active workbench window, if any, to
		// parent the dialog.
		IWorkbenchWindow window = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow();
		MessageDialog.openError(window != null ? window.getShell() : null,
								title,
								message);
	
	}
	
}
