/*
 * Registered on the permission window's shell, it removes the window from the directory's
 * modification listeners once the shell is disposed. Later changes of the directory then no longer
 * reach a closed window.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * When the permission window closes it stops listening to its directory.
 */
final class ShellDisposeListener implements DisposeListener {
	private final ExtensionDirectory directory;
	private final PermissionWindow window;

	ShellDisposeListener(PermissionWindow view, ExtensionDirectory directory, PermissionWindow window) {
		this.directory = directory;
		this.window = window;
	}

	public final void widgetDisposed(DisposeEvent event) {
		directory.removeExtensionDirectoryModificationListener(window);
	}
}
