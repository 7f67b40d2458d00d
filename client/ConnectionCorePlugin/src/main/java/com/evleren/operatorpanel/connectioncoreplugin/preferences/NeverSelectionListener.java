/*
 * Handles the never choice among the four popup-trigger buttons: it selects only that button,
 * records urlPopupOn as never, and refreshes the URL and app field states.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class NeverSelectionListener implements SelectionListener {

	private CallPopupPreferencePage page;

	NeverSelectionListener(CallPopupPreferencePage p) {
		this.page = p;
	}

	@Override
	public final void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		this.page.neverButton.setSelection(true);
		this.page.ringingButton.setSelection(false);
		this.page.answerButton.setSelection(false);
		this.page.clickButton.setSelection(false);
		this.page.urlPopupOn = "never";
		// With urlPopupOn just set to never, the first argument is always false here; the second
		// still depends on popupType.
		this.page.setUrlAppFieldsEnabled(!this.page.urlPopupOn.equals("never"), !this.page.popupType.equals("url"));
	}
}
