/*
 * Writes error statuses to the plug-in log and, for logError, also shows a modal error dialog. The
 * dialog is opened from a new thread that uses syncExec to reach the UI thread, so the caller
 * returns at once. The log entry is written without waiting for the user to close the dialog.
 */
package com.evleren.operatorpanel.update;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class UpdateLog {
	private static ILog log;

	public static void logError(final String message, final Throwable exception) {
		// Open the error dialog on a separate thread
		new Thread() {
			public void run() {
				// The text joins message and exception text with a bare colon: "Download failed"
				// and "timeout" give "Download failed:timeout".
				openErrorDialog(Messages.UpdateLog_unexpected_exception, message + ":" + exception.getMessage());
			}
		}.start();

		log(IStatus.ERROR, 0, message, exception);
	}
	
	public static void logError(final String message) {
		new Thread() {
			public void run() {
				openErrorDialog(Messages.UpdateLog_unexpected_exception, message);
			}
		}.start();

		log(IStatus.ERROR, 0, message, null);
	}

	public static void logErrorNoPopup(String message, Throwable exception) {
		log(IStatus.ERROR, 0, message, exception);
	}
	
	public static void logErrorNoPopup(String message) {
		log(IStatus.ERROR, 0, message, null);
	}

	private static void log(int severity, int code, String message,
			Throwable exception) {
		log(createStatus(severity, code, message, exception));
	}

	public static void log(IStatus status) {
		// The ILog is fetched once and cached, so the first call needs the plug-in started;
		// otherwise getDefault is null.
		if (log == null) {
			log = Activator.getDefault().getLog();
		}

		log.log(status);
	}

	private static IStatus createStatus(int severity, int code, String message,
			Throwable exception) {
		return new Status(severity, Activator.PLUGIN_ID, code, message,
				exception);
	}

	private static void openErrorDialog(final String title, final String message) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				MessageDialog.openError(Activator.getDefault().getWorkbench()
						.getActiveWorkbenchWindow().getShell(), title,
						message);
			}
		});
	}
}
