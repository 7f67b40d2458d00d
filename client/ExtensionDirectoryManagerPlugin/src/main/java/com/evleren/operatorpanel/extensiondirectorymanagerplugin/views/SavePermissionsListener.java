/*
 * Compares each row of a PermissionWindow with the directory's stored permission. For every row
 * that differs, it sends one updateExtensionDirectoryPermissionAction through the directory's
 * profile, with the profile's user name as executor. The model is not changed here: the stored
 * permission changes only when the server's broadcast comes back.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;
import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory.ExtensionDirectoryPermission;

import java.util.Enumeration;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

/**
 * The Save button: sends the check boxes of each row whose flags differ from the directory's
 * permission, then closes the window.
 */
final class SavePermissionsListener implements SelectionListener {
	private PermissionWindow view = null;
	private final ExtensionDirectory directory;

	SavePermissionsListener(PermissionWindow view, ExtensionDirectory directory) {
		this.view = view;
		this.directory = directory;
	}

	public final void widgetSelected(SelectionEvent event) {
		// Rows are walked by the keys of itemsByProfile, so each of the three button maps must
		// hold a button for every such profile, or get returns null and the read fails.
		Enumeration profiles = view.itemsByProfile.keys();
		while (profiles.hasMoreElements()) {
			String profile = (String) profiles.nextElement();
			boolean admin = ((Button) view.adminButtons.get(profile)).getSelection();
			boolean addExtension = ((Button) view.addExtensionButtons.get(profile)).getSelection();
			boolean removeExtension = ((Button) view.removeExtensionButtons.get(profile)).getSelection();
			ExtensionDirectoryPermission permission = directory.getPermissions().get(profile);
			// A row with no stored permission always counts as changed. For example, bob stored as
			// false/false/false with admin ticked differs on admin, so one request is sent with
			// admin true and the other two flags false; an unchanged row sends nothing.
			if (permission == null || permission.isAdmin() != admin || permission.isAddExtension() != addExtension
					|| permission.isRemoveExtension() != removeExtension) {
				directory.getProfile().updateExtensionDirectoryPermissionAction(directory.getName(), profile, admin, addExtension,
						removeExtension, directory.getProfile().getUserName());
			}
		}
		// The window closes even when no row was sent; the view test then sees it disposed.
		view.shell.close();
	}

	public final void widgetDefaultSelected(SelectionEvent e) {
		// Nothing to do here.
	}
}
