/*
 * Mirrors the password text box into the page's password field after each change, trimming
 * surrounding spaces, so edge whitespace is never kept.
 */
package com.evleren.operatorpanel.adminplugin.preferences;

import org.eclipse.swt.events.ModifyListener;

final class PasswordModifyListener implements ModifyListener {

	private AdminPreferencePage aPage = null;
	PasswordModifyListener(AdminPreferencePage aPage) {
		this.aPage = aPage;
	}

	public final void modifyText(org.eclipse.swt.events.ModifyEvent event) {
		aPage.password = aPage.passwordText.getText().trim();
	}
}
