/*
 * Listener bound to one directory and the permission window. On selection it reads the window's
 * user combo and asks the directory's profile to add that user's permission on the directory. The
 * request is made as the profile's own user.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * The Add button: asks the server for a permission entry of the profile chosen in the user combo;
 * the new row appears when the server's broadcast comes back. Nothing is sent while no profile is
 * chosen.
 */
final class AddUserListener implements SelectionListener {
	private PermissionWindow view = null;
	private final ExtensionDirectory directory;

	AddUserListener(PermissionWindow view, ExtensionDirectory directory) {
		this.view = view;
		this.directory = directory;
	}

	public final void widgetSelected(SelectionEvent event) {
		// getSelectionIndex returns -1 when no combo item is chosen, and then the click does
		// nothing.
		if (view.userCombo.getSelectionIndex() != -1) {
			// Arguments in order: the directory's name, the chosen user's text, and the profile's
			// own user as the requester.
			directory.getProfile().addPermissionToExtensionDirectoryAction(directory.getName(), view.userCombo.getText(), directory.getProfile().getUserName());
		}
	}

	public final void widgetDefaultSelected(SelectionEvent e) {
		// Nothing to do here.
	}
}
