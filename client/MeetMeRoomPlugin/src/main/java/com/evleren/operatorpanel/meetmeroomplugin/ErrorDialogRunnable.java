package com.evleren.operatorpanel.meetmeroomplugin;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Must run on the UI thread, which is why ErrorDialogThread hands it to syncExec.
 */
final class ErrorDialogRunnable implements Runnable {
	/** the dialog title */
	private final String title;
	/** the detailed error message */
	private final String message;
	
/** Sole constructor.
 * @param title the dialog title
 * @param message the detailed error message 
 */
	ErrorDialogRunnable(String title,String message ) {
		this.title = title;
		this.message = message;
	}
	
	/**
	 * Provides a runnable to display an error message dialog,
	 * the intended other thread is not blocked.
	 */
	public final void run(){
		// Depends on the plugin having started, since getDefault returns null before start and
		// after stop.
		Activator instance = Activator.getDefault();
	    IWorkbenchWindow activeWindow =
	    	instance.getWorkbench().getActiveWorkbenchWindow();
		// The dialog is parented to the active workbench window's shell, if there is one.
		MessageDialog.openError(activeWindow != null ? activeWindow.getShell() : null, title, message);
	}
}
