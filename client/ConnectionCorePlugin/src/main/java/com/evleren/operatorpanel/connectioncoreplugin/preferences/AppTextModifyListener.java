/*
 * Copies the trimmed contents of the page's application path box into popupApp on every text
 * change.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class AppTextModifyListener implements ModifyListener {

	private CallPopupPreferencePage page;

	AppTextModifyListener(CallPopupPreferencePage p) {
		this.page = p;
	}

	@Override
	public final void modifyText(ModifyEvent e) {
		page.popupApp = page.appText.getText().trim();
	}

}
