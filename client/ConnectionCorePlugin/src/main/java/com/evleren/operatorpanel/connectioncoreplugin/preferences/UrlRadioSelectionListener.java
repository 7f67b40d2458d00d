/*
 * Records the URL popup type on the call popup page when the URL radio button is selected, then
 * refreshes which URL and application fields are enabled.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * This class is responsible for detecting when the URL radio button has been
 * selected and disabling/enabling the associated URL fields.
 */
final class UrlRadioSelectionListener extends SelectionAdapter {
	private CallPopupPreferencePage page;

	UrlRadioSelectionListener(CallPopupPreferencePage page) {
		this.page = page;
	}

	/**
	 * Detect when the URL radio button has been selected and disable/enable the
	 * associated URL fields.
	 * 
	 * @param e
	 *            A selection event
	 */
	public final void widgetSelected(SelectionEvent e) {
		page.popupType = "url";
		// The second argument is always false here because popupType was just set to "url"; the
		// first depends on urlPopupOn.
		page.setUrlAppFieldsEnabled(
				!page.urlPopupOn.equals("never"), 
				!page.popupType.equals("url"));
	}
}
