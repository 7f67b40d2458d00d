/*
 * Keeps the call-popup page's application arguments value in step with its text box, storing the
 * trimmed text on every edit.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class AppArgsModifyListener implements ModifyListener {

	private CallPopupPreferencePage page;

	AppArgsModifyListener(CallPopupPreferencePage p) {
		this.page = p;
	}

	@Override
	public final void modifyText(ModifyEvent e) {
		page.popupAppArgs = page.appArgsText.getText().trim();
	}
}
