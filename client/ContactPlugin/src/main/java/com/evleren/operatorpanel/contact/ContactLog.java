/*
 * Writes contact plug-in errors to the platform log and, for the logError variants, also shows an
 * error dialog. All four public methods end in log(int, int, String, Throwable), which builds a
 * Status with plug-in id ContactPlugin and code 0. It writes that Status through an ILog fetched
 * from the Activator on first use.
 */
package com.evleren.operatorpanel.contact;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ContactLog {

	private static ILog log;
	
	public static void logError(final String message, final Throwable exception)
	{
		// The dialog is opened from a new thread that waits in syncExec, so the caller, even on
		// the UI thread, goes straight on to logging without waiting for the user.
		new Thread(){
			public void run()
			{
				openErrorDialog(Messages.ContactLog_unexpected_exception, message+":"+exception.getMessage()); //$NON-NLS-1$
			}
		}.start();
		log(IStatus.ERROR, 0, message, exception);
	}
	
	public static void logError(final String message)
	{
		new Thread(){
			public void run()
			{
				openErrorDialog(Messages.ContactLog_unexpected_exception, message);
			}
		}.start();
		log(IStatus.ERROR, 0, message, null);
	}
	
	public static void logErrorNoPopup(final String message, final Throwable exception)
	{
		log(IStatus.ERROR, 0, message, exception);
	}
	
	public static void logErrorNoPopup(String message)
	{
		log(IStatus.ERROR, 0, message, null);
	}
	
	private static void log(int severity, int code, String message, Throwable exception) {
		log(createStatus(severity, code, message, exception));
	}

	private static void log(IStatus status) 
	{
		if(log==null){
			log = Activator.getDefault().getLog();
		}
		log.log(status);		
	}

	private static IStatus createStatus(int severity, int code, String message, Throwable exception) {
		return new Status(severity, "ContactPlugin", code, message,exception); //$NON-NLS-1$
	}
	
	private static void openErrorDialog(final String title, final String message)
	{
		Display.getDefault().syncExec(new Runnable(){
			public void run()
			{
				MessageDialog.openError(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), title, message);
			}
		});
	}
}
