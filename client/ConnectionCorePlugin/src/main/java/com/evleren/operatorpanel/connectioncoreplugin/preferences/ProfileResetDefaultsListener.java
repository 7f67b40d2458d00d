/*
 * Returns the profile editor to a blank new-profile state: every field and the status label are
 * cleared except the port, which gets 50000.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ProfileResetDefaultsListener extends SelectionAdapter {
	private ProfilePreferencePage page;

	ProfileResetDefaultsListener(ProfilePreferencePage p) {
		super();
		this.page = p;
	}

	public final void widgetSelected(SelectionEvent e) {
		page.nameText.setText("");
		page.hostText.setText("");
		page.portText.setText("50000");
		page.locationText.setText("");
		page.tenantText.setText("");
		page.usernameText.setText("");
		page.passwordText.setText("");
		page.statusLabel.setText("");
		// Only the link to the selected entry is dropped; its table row and stored profile stay.
		page.selectedProfile = null;
	}
}
