/*
 * Sends setExtensionDirectoryOwnerAction through the directory's profile, with the owner combo's
 * text and the profile's user name as executor. The owner label changes only when the server's
 * setExtensionDirectoryOwner broadcast returns.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * The Set button: asks the server to make the profile chosen in the owner combo the directory's
 * owner. Nothing is sent while no profile is chosen.
 */
final class SetOwnerListener implements SelectionListener {
	private PermissionWindow view = null;
	private final ExtensionDirectory directory;

	SetOwnerListener(PermissionWindow view, ExtensionDirectory directory) {
		this.view = view;
		this.directory = directory;
	}

	public final void widgetSelected(SelectionEvent event) {
		// The selection index is -1 while no combo item is chosen, so only a listed profile's name
		// is ever sent.
		if (view.ownerCombo.getSelectionIndex() != -1) {
			directory.getProfile().setExtensionDirectoryOwnerAction(directory.getName(), view.ownerCombo.getText(), directory.getProfile().getUserName());
		}
	}

	public final void widgetDefaultSelected(SelectionEvent e) {
		// Nothing to do here.
	}
}
