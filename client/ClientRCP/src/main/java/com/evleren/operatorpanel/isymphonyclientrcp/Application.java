/*
 * Starts the client: creates the display, refuses to run when the workspace is locked by another
 * client or cannot be locked, initializes the error code library, and then runs the workbench
 * until it closes. The workbench's return code decides between a restart and a normal exit. stop
 * closes a running workbench from any thread.
 */
package com.evleren.operatorpanel.isymphonyclientrcp;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * This class controls all aspects of the application's execution
 */
public class Application implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		// Created before the try so the finally can dispose it on every path, the early returns
		// included.
		Display display = PlatformUI.createDisplay();
		try {
			// One client per workspace: a second one finds the workspace locked and stops.
			Location instanceLocation = Platform.getInstanceLocation();
			if (instanceLocation.isLocked()) {
				MessageDialog.openError(null, Messages.ApplicationWorkbenchWindowAdvisor_failed_to_start_label,
						Messages.ApplicationWorkbenchWindowAdvisor_instance_already_running_label);
				return IApplication.EXIT_OK;
			}
			// lock can fail even when no other client holds the workspace; then the client shows
			// an error and exits.
			if (!instanceLocation.lock()) {
				MessageDialog.openError(null, Messages.ApplicationWorkbenchWindowAdvisor_failed_to_start_label,
						Messages.ApplicationWorkbenchWindowAdvisor_failed_to_acquire_workspace_lock);
				return IApplication.EXIT_OK;
			}

			// Runs before the workbench starts, so error codes are ready for its windows.
			ErrorCodeLibrary.initialize();

			// Blocks until the workbench closes; RETURN_RESTART becomes EXIT_RESTART so the
			// platform starts the application again.
			int returnCode = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
			if (returnCode == PlatformUI.RETURN_RESTART) {
				return IApplication.EXIT_RESTART;
			}
			return IApplication.EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	public void stop() {
		if (!PlatformUI.isWorkbenchRunning())
			return;
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Display display = workbench.getDisplay();
		// workbench.close must run on the UI thread, and syncExec waits until it has run; the
		// disposed check skips closing when the display is already gone.
		display.syncExec(new Runnable() {
			public void run() {
				if (!display.isDisposed())
					workbench.close();
			}
		});
	}
}
