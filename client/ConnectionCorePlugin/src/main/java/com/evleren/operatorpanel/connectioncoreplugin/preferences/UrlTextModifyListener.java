/*
 * Keeps popupUrl on the call-popup page equal to the trimmed text of the URL box after every edit.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class UrlTextModifyListener implements ModifyListener {

	private CallPopupPreferencePage page;

	UrlTextModifyListener(CallPopupPreferencePage p) {
		this.page = p;
	}

	@Override
	public final void modifyText(ModifyEvent e) {
		page.popupUrl = page.urlText.getText().trim();
	}
}
