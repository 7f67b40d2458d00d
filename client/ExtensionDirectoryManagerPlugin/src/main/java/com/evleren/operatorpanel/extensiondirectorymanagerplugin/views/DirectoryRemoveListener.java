/*
 * Asks the user to confirm, then requests removal of one extension directory through the view's
 * profile, giving the directory name and the current user name.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class DirectoryRemoveListener implements Listener {
	private ContextMenuAdapter owner;
	private final ExtensionDirectory directory;
	
	DirectoryRemoveListener(ContextMenuAdapter owner,ExtensionDirectory directory) {
		this.owner=owner;
		this.directory=directory;
	}
	
	public final void handleEvent(Event event) {
		
		boolean answer=MessageDialog.openConfirm(owner.view.getViewSite().getShell(),Messages.ExtensionDirectoryManagerView_remove_directory_title,Messages.ExtensionDirectoryManagerView_remove_directory_body);
		// A cancelled dialog sends nothing; the tree is not changed here, only the removal request
		// is made.
		if(answer) {
			owner.view.profile.removeExtensionDirectoryAction(directory.getName(),owner.view.profile.getUserName());
		}
	}
	
}
