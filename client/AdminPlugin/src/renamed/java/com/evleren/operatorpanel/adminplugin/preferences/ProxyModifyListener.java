/*
 * Stores the proxy text box's contents, trimmed of surrounding whitespace, in the preference
 * page's proxy field after every modification.
 */
package com.evleren.operatorpanel.adminplugin.preferences;

import org.eclipse.swt.events.ModifyListener;

final class ProxyModifyListener implements ModifyListener {

	private AdminPreferencePage aPage = null;
	ProxyModifyListener(AdminPreferencePage aPage) {
		this.aPage = aPage;
	}

	public final void modifyText(org.eclipse.swt.events.ModifyEvent event) {
		aPage.proxy = aPage.proxyText.getText().trim();
	}
}
