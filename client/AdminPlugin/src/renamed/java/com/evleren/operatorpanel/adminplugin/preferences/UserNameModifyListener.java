/*
 * Writes the user-name text box's trimmed contents into the page's userName field each time the
 * text is modified.
 */
package com.evleren.operatorpanel.adminplugin.preferences;

import org.eclipse.swt.events.ModifyListener;

final class UserNameModifyListener implements ModifyListener {

	private AdminPreferencePage aPage = null;
	UserNameModifyListener(AdminPreferencePage aPage) {
		this.aPage = aPage;
	}

	public final void modifyText(org.eclipse.swt.events.ModifyEvent event) {
		aPage.userName = aPage.userNameText.getText().trim();
	}
}
