/*
 * Writes errors to the plugin's log as ERROR statuses tagged "AdminPlugin", and the logError
 * variants also show an error dialog. For the dialog, logError starts a helper thread that hands
 * the dialog to the display thread with syncExec, so the caller never waits for the user to
 * dismiss it. The log entry itself is written right away on the calling thread. The ILog is
 * fetched from the Activator on first use and cached in a static field.
 */
package com.evleren.operatorpanel.adminplugin;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class AdminLog 
{
	/**
	 * Filled lazily by log(IStatus), so the Activator must be started before the first error is
	 * logged.
	 */
	private static ILog log = null;
	
	public static void logError(final String message, final Throwable exception)
	{
		// The dialog text joins the message and the exception's own message with a colon, e.g.
		// "Save failed" and "timeout" give "Save failed:timeout".
		Thread alert = new Thread()
		{
			@Override
			public void run() 
			{
				AdminLog.openErrorDialog(Messages.AdminLog_unexpected_exception, message + ":" + exception.getMessage());
			};
		};
		
		alert.start();		
		AdminLog.log(IStatus.ERROR, 0, message, exception);
	}

	public static void logError(final String message)
	{
		Thread alert = new Thread()
		{
			@Override
			public void run() 
			{
				AdminLog.openErrorDialog(Messages.AdminLog_unexpected_exception, message);
			};
		};
		
		alert.start();		
		AdminLog.log(IStatus.ERROR, 0, message, null);
	}

	
	public static void logErrorNoPopup(final String message, final Throwable exception)
	{
		AdminLog.log(IStatus.ERROR, 0, message, exception);
	}

	public static void logErrorNoPopup(final String message)
	{
		AdminLog.log(IStatus.ERROR, 0, message, null);
	}
	

	private static void log(int severity, int code, String message, Throwable exception) 
	{
		AdminLog.log(createStatus(severity, code, message, exception));
	}

	private static IStatus createStatus(int severity, int code, String message, Throwable exception) 
	{
		return new Status(severity, "AdminPlugin", code, message, exception);
	}
	
	private static void openErrorDialog(final String title, final String message)
	{
		Display.getDefault().syncExec(new Runnable() 
		{
			public void run() 
			{
				MessageDialog.openError(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), title, message);			
			}
		});
	}
	
	private static void log(IStatus status) 
	{
		if (AdminLog.log == null)
			AdminLog.log = Activator.getDefault().getLog();
		
		AdminLog.log.log(status);
	}
}
