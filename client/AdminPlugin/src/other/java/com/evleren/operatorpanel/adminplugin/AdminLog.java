/*
 * Reports errors to the plugin's log, and for the logError variants also in an error dialog. Each
 * dialog starts from a new thread that passes it to the display thread with syncExec, so that new
 * thread waits for the dialog but the caller does not. The log entry is written at once, usually
 * before the dialog appears. All variants end in logStatus, which builds an ERROR status for the
 * plugin id and fetches the plugin's log on first use, then reuses it.
 */
package com.evleren.operatorpanel.adminplugin;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class AdminLog {

	private static ILog log = null;
	
	/**
	 * The dialog text joins the message and the exception's own message with a colon, for example
	 * "Save failed" and "timeout" give "Save failed:timeout".
	 */
	public static void logError(String str, Throwable e) {

		// The popup is shown on the UI thread, started from a separate thread
		new Thread() {
			public void run() {
				Display.getDefault().syncExec(new Runnable() {
					// Title and message are captured when the Runnable is built, before it runs on
					// the display thread.
					private final String title = Messages.AdminLog_unexpected_exception;
					private final String message = str+":"+e.getMessage(); //$NON-NLS-1$
					public void run() {
						MessageDialog.openError(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), title, message);
					}
				});
			}
		}.start();
		logStatus(IStatus.ERROR, 0, str, e);
	}

	public static void logError(String str) {
		new Thread() {
			public void run() {
				Display.getDefault().syncExec(new Runnable() {
					private final String title = Messages.AdminLog_unexpected_exception;
					private final String message = str;
					public void run() {
						MessageDialog.openError(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), title, message);
					}
				});
			}
		}.start();
		logStatus(IStatus.ERROR, 0, str, null);
	}

	/**
	 * Same log entry as logError, but no dialog and no extra thread, for callers that must not
	 * show a popup.
	 */
	public static void logErrorNoPopup(String str, Throwable e) {
		logStatus(IStatus.ERROR, 0, str, e);
	}

	public static void logErrorNoPopup(String str) {
		logStatus(IStatus.ERROR, 0, str, null);
	}

	private static void logStatus(int severity, int code, String str, Throwable e) {
		// The entry always carries ERROR severity and code 0, under the plugin's id.
		Status status = new Status(IStatus.ERROR, Activator.PLUGIN_ID, 0, str, e);
		if (log ==null) {
			log = Activator.getDefault().getLog();
		}
		log.log(status);
	}
}
