/*
 * Requests, through the view's profile, removal of one extension from its directory, given by the
 * directory name, the extension and the current user name; no confirmation is asked first.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory.ExtensionDirectoryExtension;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ExtensionRemoveListener implements Listener {
	private ContextMenuAdapter owner;
	private final ExtensionDirectoryExtension extension;
	
	ExtensionRemoveListener(ContextMenuAdapter owner,ExtensionDirectoryExtension extension) {
		this.owner=owner;
		this.extension=extension;
	}
	
	public final void handleEvent(Event event) {
		owner.view.profile.removeExtensionFromDirectoryAction(extension.getDirectory().getName(),extension.getExtension(),owner.view.profile.getUserName());
	}
	
}
