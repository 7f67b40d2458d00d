package org.evleren.operatorpanel.alert;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;

public class AlertLog {

	private static ILog log;

	/**
	 * Shows an error dialog and logs the error. The dialog is opened from a new thread through
	 * syncExec, so only that thread waits for it to be closed, not the caller.
	 */
	public static void logError(final String message, final Throwable t) {
		new Thread() {
			@Override
			public void run() {
				Display.getDefault().syncExec(
						new ErrorDialogRunnable(
								Messages.AlertLog_unexpected_exception,
								message + ":" + t.getMessage())); //$NON-NLS-1$
			}
		}.start();
		// Runs at once, without waiting for the dialog to be dismissed.
		logStatus(IStatus.ERROR, 0, message, t);
	}

	public static void logError(final String message) {
		new Thread() {
			@Override
			public void run() {
				Display.getDefault().syncExec(
						new ErrorDialogRunnable(
								Messages.AlertLog_unexpected_exception,
								message));
			}
		}.start();
		logStatus(IStatus.ERROR, 0, message, null);
	}

	/**
	 * Writes to the plug-in log only, with no dialog.
	 */
	public static void logErrorNoPopup(String message, Throwable t) {
		logStatus(IStatus.ERROR, 0, message, t);
	}
	
	public static void logErrorNoPopup(String message) {
		logStatus(IStatus.ERROR, 0, message, null);
	}

	/**
	 * Logs this object with the given status information
	 * 
	 * @param severity
	 *            the severity; one of <code>OK</code>, <code>ERROR</code>,
	 *            <code>INFO</code>, or <code>WARNING</code>
	 * 
	 * @param code
	 *            the plug-in-specific status code, or <code>OK</code>
	 * 
	 * @param message
	 *            a human-readable message, localized to the current locale
	 * 
	 * @param exception
	 *            a low-level exception, or <code>null</code> if not applicable
	 */
	private static void logStatus(int severity, int code, String message,
			Throwable exception) {
		Status status = new Status(severity, org.evleren.operatorpanel.alert.Activator.PLUGIN_ID, code, message, exception);

		// the log is looked up once and then kept
		if (log == null) {
			Activator plugin = Activator.getDefault();
			log = plugin.getLog();
		}
		log.log(status);
	}

}
