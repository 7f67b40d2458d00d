/*
 * Copies the domain text field, stripped of leading and trailing whitespace, into the preference
 * page's domain field on every edit.
 */
package com.evleren.operatorpanel.adminplugin.preferences;

import org.eclipse.swt.events.ModifyListener;

final class DomainModifyListener implements ModifyListener {

	private AdminPreferencePage aPage = null;
	DomainModifyListener(AdminPreferencePage aPage) {
		this.aPage = aPage;
	}

	public final void modifyText(org.eclipse.swt.events.ModifyEvent event) {
		aPage.domain = aPage.domainText.getText().trim();
	}
}
