package org.evleren.operatorpanel.alert;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Convenience class for logging errors and popping up dialogs in order to
 * notify the user
 */
public class AlertLog {

	private static ILog log;

	/**
	 * Logs an error status with the specified exception. It will also open an
	 * ErrorDialog
	 * 
	 * @param message
	 *            the detail message for this status
	 * @param exception
	 *            the related exception
	 */
	public static void logError(final String message, final Throwable exception) {
		// The dialog is opened from a separate thread because openErrorDialog uses syncExec and
		// waits for the modal dialog to close. This way the caller returns at once and the log
		// entry below is written without waiting for the user.
		new Thread() {
			public void run() {
				openErrorDialog(Messages.AlertLog_unexpected_exception, message + ":" + exception.getMessage()); //$NON-NLS-1$
			}
		}.start();
		log(IStatus.ERROR, 0, message, exception);
	}

	/**
	 * Logs an error status without an exception. It will also open an
	 * ErrorDialog
	 * @param message
	 *            the detail message for this status
	 */
	public static void logError(final String message) {
		new Thread() {
			public void run() {
				openErrorDialog(Messages.AlertLog_unexpected_exception, message);
			}
		}.start();
		log(IStatus.ERROR, 0, message, null);
	}
	
	/**
	 * Logs an error status with the specified exception. It will not open an
	 * ErrorDialog
	 * 
	 * @param message
	 *            the detail message for this status
	 * @param exception
	 *            the related exception
	 */
	public static void logErrorNoPopup(String message, Throwable exception) {
		log(IStatus.ERROR, 0, message, exception);
	}

	/**
	 * Logs an error status without an exception. It will not open an
	 * ErrorDialog
	 * @param message
	 *            the detail message for this status
	 */
	public static void logErrorNoPopup(String message) {
		log(IStatus.ERROR, 0, message, null);
	}

	/**
	 * Logs a status based on the specified arguments
	 * 
	 * @param severity
	 *            the severity of the message
	 * @param code
	 *            the integer code for the status
	 * @param message
	 *            the detail message for this status
	 * @param exception
	 *            the related exception
	 */
	private static void log(int severity, int code, String message,
			Throwable exception) {
		log(createStatus(severity, code, message, exception));
	}

	/**
	 * Logs a status to the log of this plugin
	 * 
	 * @param status
	 *            the status to log
	 */
	private static void log(IStatus status) {
		// The plug-in log is fetched on first use, so Activator.getDefault() must already return
		// the running activator.
		if (log == null) {
			log = Activator.getDefault().getLog();
		}
		log.log(status);
	}


	/**
	 * Method used to create an IStatus with specified parameters
	 * @param severity
	 *            the severity of the message
	 * @param code
	 *            the integer code for the status
	 * @param message
	 *            the detail message for this status
	 * @param exception
	 *            the related exception
	 * @return the created status
	 */
	private static IStatus createStatus(int severity, int code, String message, Throwable exception) {
		// Every status is recorded under the fixed plug-in identifier "AlertPopupPlugin",
		// whichever class logged it.
		return new Status(severity, "AlertPopupPlugin", code, message, exception);
	}

	/**
	 * Method used to open a ErrorDialog
	 * 
	 * @param title
	 *            the dialog title
	 * @param message
	 *            the message to notify the user
	 */
	private static void openErrorDialog(final String title, final String message) {
		// The dialog must be created on the UI thread. syncExec blocks the calling thread until
		// the user dismisses the modal dialog. It needs an active workbench window to supply the
		// parent shell.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				MessageDialog.openError(Activator.getDefault().getWorkbench()
						.getActiveWorkbenchWindow().getShell(), title, message);
			}
		});
	}
}
