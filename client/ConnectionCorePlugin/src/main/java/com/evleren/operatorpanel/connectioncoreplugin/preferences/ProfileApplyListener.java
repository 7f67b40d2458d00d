/*
 * On the apply button, saves the profile being edited and writes all profiles to storage only if
 * that save reported success.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ProfileApplyListener extends SelectionAdapter {
	private ProfilePreferencePage page;

	ProfileApplyListener(ProfilePreferencePage p) {
		super();
		this.page = p;
	}

	public final void widgetSelected(SelectionEvent e) {
		final boolean success = page.saveProfile();

		if (success)
			page.storeProfiles();
	}
}
