package com.evleren.operatorpanel.otherextensionsplugin;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Provides the plug-in with a convenient ILog and exception logging service.
 * 
 */
public class OtherExtensionsLog {

	/**
	 * Fetched from the activator on first use, then reused for every later log call.
	 */
	private static ILog log;

	/**
	 * Logs an ERROR message to our LogView and displays an error dialog
	 * containing the specified message and exception.
	 * 
	 * @param message
	 *            the message to log and display
	 * @param e
	 *            Exception to write to the log file
	 */
	public static void logError(String message, final Throwable e) {
		// The dialog opens on its own thread, so the log call below runs without waiting for the
		// user to close it. syncExec blocks only that thread.
		new Thread() {
			@Override
			public void run() {
				// The dialog text is the message, a colon, then the exception message. For
				// example, "Save failed" and "disk full" give "Save failed:disk full".
				openErrorDialog(Messages.OtherExtensionsLog_unexpected_exception, message + ":" //$NON-NLS-1$
						+ e.getMessage());
			}
		}.start();

		// Logging is not ordered with the dialog, so the entry may be written before or after the
		// dialog appears.
		log(IStatus.ERROR, 0, message, e);
	}

	/**
	 * Logs an ERROR message to our LogView and displays an error dialog
	 * containing the specified message.
	 * 
	 * @param message
	 *            the message to log and show in a dialog
	 */
	public static void logError(final String message) {
		// Same pattern as the two-argument form: the dialog opens on a separate thread so this
		// call returns at once.
		new Thread() {
			@Override
			public void run() {
				openErrorDialog(Messages.OtherExtensionsLog_unexpected_exception, message);
			}
		}.start();

		log(IStatus.ERROR, 0, message, null);
	}

	/**
	 * Logs an ERROR message to our LogView containing the specified message and
	 * exception. Does NOT display an error dialog to the user.
	 * 
	 * @param message
	 *            the message to log and display
	 * @param e
	 *            Exception to write to the log file
	 */
	public static void logErrorNoPopup(String message, Throwable e) {
		log(IStatus.ERROR, 0, message, e);
	}

	/**
	 * Logs an ERROR message to our LogView. Does NOT display an error dialog to
	 * the user.
	 * 
	 * @param message
	 *            the message to log and display
	 */
	public static void logErrorNoPopup(String message) {
		log(IStatus.ERROR, 0, message, null);
	}

	/**
	 * Logs to this plug-in's log.
	 * 
	 * @param severity
	 *            The IStatus severity of the log. IStatus.ERROR, or
	 *            IStatus.INFO, etc.
	 * @param code
	 *            The IStatus code
	 * @param message
	 *            the message to log
	 * @param e
	 *            Exception to write to the log file
	 */
	private static void log(int severity, int code, String message, Throwable e) {
		log(createStatus(severity, code, message, e));
	}

	/**
	 * Logs the passed in IStatus to our log view.
	 * 
	 * @param status
	 *            The status to log
	 */
	private static void log(IStatus status) {
		// Lazy lookup, so the activator is only asked for its log when something is first logged.
		if (log == null) {
			log = Activator.getDefault().getLog();
		}
		log.log(status);
	}

	/**
	 * Creates an IStatus object.
	 * 
	 * @param severity
	 *            the severity of the log message
	 * @param code
	 *            the integer status code
	 * @param message
	 *            the message to store in the log
	 * @param e
	 *            Exception to write to the log file
	 * @return the created IStatus object
	 */
	private static IStatus createStatus(int severity, int code, String message, Throwable e) {
		// Every status carries this fixed plug-in id string and the caller's code, which is always
		// 0 here.
		return new Status(severity, "OtherExtensionsPlugin", code, message, e); //$NON-NLS-1$
	}

	/**
	 * Opens an error dialog.
	 * 
	 * @param title
	 *            Dialog window title
	 * @param message
	 *            Dialog message
	 */
	private static void openErrorDialog(final String title, final String message) {
		// Have to do this in a synchronous UI thread call.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				// The dialog is parented to whichever workbench window is active at the moment the
				// runnable runs on the UI thread.
				MessageDialog.openError(Activator.getDefault().getWorkbench()
						.getActiveWorkbenchWindow().getShell(), title, message);
			}
		});
	}
}
