/*
 * Registered for a permission window's dispose, it forwards the event to the view's
 * permissionWindowClosed. In the view test, the view's directoryDialog is back to null once Save
 * has closed the window.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Tells the view that its permission window is gone, so another can be opened.
 */
final class PermissionWindowCloseListener implements DisposeListener {
	private final ExtensionDirectoryManagerView view;

	PermissionWindowCloseListener(ExtensionDirectoryManagerView view) {
		this.view = view;
	}

	public final void widgetDisposed(DisposeEvent event) {
		view.permissionWindowClosed();
	}
}
