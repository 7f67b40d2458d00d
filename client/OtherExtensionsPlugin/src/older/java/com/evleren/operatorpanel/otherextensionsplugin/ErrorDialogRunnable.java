/*
 * Opens a modal error dialog with the stored title and message over the active workbench window's
 * shell, so it must run on the display thread.
 */
package com.evleren.operatorpanel.otherextensionsplugin;

import org.eclipse.jface.dialogs.MessageDialog;

final class ErrorDialogRunnable implements Runnable
	{
	private final String title;
	private final String message;
	
	ErrorDialogRunnable(String title, String message)
		{
		this.title = title;
		this.message = message;
		}

	public final void run()
		{
		MessageDialog.openError(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), this.title, this.message);
		}
	}
