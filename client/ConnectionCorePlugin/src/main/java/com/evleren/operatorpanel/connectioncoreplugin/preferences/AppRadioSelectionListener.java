/*
 * Sets the call-popup type to app when its radio button is chosen, then recomputes which URL and
 * application fields are enabled from the trigger and type.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class AppRadioSelectionListener extends SelectionAdapter {

	private CallPopupPreferencePage page;

	AppRadioSelectionListener(CallPopupPreferencePage p) {
		this.page = p;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		page.popupType = "app";
		page.setUrlAppFieldsEnabled(!page.urlPopupOn.equals("never"), !page.popupType.equals("url"));
	}
}
