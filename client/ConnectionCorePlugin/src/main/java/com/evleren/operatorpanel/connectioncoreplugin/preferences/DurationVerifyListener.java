/*
 * Vetoes edits to the duration box that are not numeric or would make it longer than three
 * characters.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class DurationVerifyListener implements VerifyListener {

	private CallPopupPreferencePage page;

	DurationVerifyListener(CallPopupPreferencePage p) {
		this.page = p;
	}

	@Override
	public final void verifyText(VerifyEvent e) {
		// len counts the selected characters being replaced, so with "12" in the box, typing "34"
		// with nothing selected gives 2+2-0=4 and is rejected.
		int len = e.end - e.start;
		e.doit = !(this.page.durationText.getText().length() + e.text.length() - len > 3) && Utilities.isNumeric(e.text);
	}
}
