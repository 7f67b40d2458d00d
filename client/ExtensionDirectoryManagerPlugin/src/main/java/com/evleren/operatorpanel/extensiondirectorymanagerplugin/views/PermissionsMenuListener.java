/*
 * Built for one directory when its context menu is made, it keeps the menu's adapter and that
 * directory. Choosing the item asks the adapter's view to open that directory's permission window.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The Permissions item of a directory's menu: opens the directory's permission window.
 */
final class PermissionsMenuListener implements Listener {
	private final ContextMenuAdapter owner;
	private final ExtensionDirectory directory;

	PermissionsMenuListener(ContextMenuAdapter owner, ExtensionDirectory directory) {
		this.owner = owner;
		this.directory = directory;
	}

	public final void handleEvent(Event event) {
		// The view is reached through the adapter's view field; the view test then finds the
		// opened window as the view's directoryDialog.
		owner.view.openPermissionWindow(directory);
	}
}
