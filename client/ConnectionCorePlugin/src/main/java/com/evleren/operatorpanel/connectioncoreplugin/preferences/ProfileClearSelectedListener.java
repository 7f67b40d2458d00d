/*
 * Deletes the selected profile: its table row is disposed, it is removed from profiles by its
 * name, and every entry field and the status label are emptied.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ProfileClearSelectedListener extends SelectionAdapter {
	private ProfilePreferencePage page;

	ProfileClearSelectedListener(ProfilePreferencePage p) {
		super();
		this.page = p;
	}

	public final void widgetSelected(SelectionEvent e) {
		// With no selection the click does nothing.
		if (page.selectedProfile != null) {
			page.selectedProfile.tableItem.dispose();
			page.profiles.remove(page.selectedProfile.name);
			page.nameText.setText("");
			page.hostText.setText("");
			page.portText.setText("");
			page.locationText.setText("");
			page.tenantText.setText("");
			page.usernameText.setText("");
			page.passwordText.setText("");
			page.statusLabel.setText("");
			// Dropping the reference makes a second click a no-op.
			page.selectedProfile = null;
		}
	}
}
