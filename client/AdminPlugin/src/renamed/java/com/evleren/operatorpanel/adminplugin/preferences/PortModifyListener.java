/*
 * Keeps the page's port field in step with the port text box.
 */
package com.evleren.operatorpanel.adminplugin.preferences;

import org.eclipse.swt.events.ModifyListener;

final class PortModifyListener implements ModifyListener {

	private AdminPreferencePage aPage = null;
	PortModifyListener(AdminPreferencePage aPage) {
		this.aPage = aPage;
	}

	public final void modifyText(org.eclipse.swt.events.ModifyEvent event) {
		// Blank text stores -1; " 8080 " gives 8080, and non-numeric text makes parseInt throw,
		// leaving port unchanged.
		if (aPage.portText.getText().trim().equals("")) {
			aPage.port = -1;
		} else {
			aPage.port = Integer.parseInt(aPage.portText.getText().trim());
		}
	}
}
