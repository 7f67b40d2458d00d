/*
 * On each edit of the host text box, stores its trimmed contents in the page's host field, so "
 * srv1 " becomes "srv1".
 */
package com.evleren.operatorpanel.adminplugin.preferences;

import org.eclipse.swt.events.ModifyListener;

final class HostTextListener implements ModifyListener {

	private AdminPreferencePage aPage = null;
	HostTextListener(AdminPreferencePage aPage) {
		this.aPage = aPage;
	}

	public final void modifyText(org.eclipse.swt.events.ModifyEvent event) {
		aPage.host = aPage.hostText.getText().trim();
	}
}
