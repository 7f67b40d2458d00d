package com.evleren.operatorpanel.otherextensionsplugin;

import org.eclipse.swt.widgets.Display;

/**
 * Shows an error dialog with a message and the exception's message
 */
final class ErrorDialogThread extends Thread
	{
	private final String message;
	private final Throwable error;

	ErrorDialogThread(String message, Throwable error)
		{
		this.message = message;
		this.error = error;
		}

	@Override
	public final void run()
		{
        // syncExec runs the dialog on the UI thread and blocks only this helper thread until the
        // dialog closes.
        Display.getDefault().syncExec(new ErrorDialogRunnable(Messages.OtherExtensionsLog_unexpected_exception, this.message + ":" + this.error.getMessage()));
		}
	}
