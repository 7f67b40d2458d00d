/*
 * Thread that hands an error dialog showing only the given message, under the unexpected-exception
 * title, to the display thread and waits there until the dialog closes.
 */
package com.evleren.operatorpanel.otherextensionsplugin;

import org.eclipse.swt.widgets.Display;

/**
 * Shows an error dialog with a message
 */
final class MessageDialogThread extends Thread
	{
	private final String message;

	MessageDialogThread(String message)
		{
		this.message = message;
		}

	@Override
	public final void run()
		{
        Display.getDefault().syncExec(new ErrorDialogRunnable(Messages.OtherExtensionsLog_unexpected_exception, this.message));
		}
	}
