/*
 * Selection listener for a CallPopupPreferencePage: choosing its option leaves k as the only
 * selected button among j, k, l and m, stores "ringing" in b, then calls page.a.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class m implements SelectionListener {
	private CallPopupPreferencePage page = null;

	m(CallPopupPreferencePage wizardPage) {
		this.page = wizardPage;
	}

	public final void widgetSelected(SelectionEvent event) {
		this.page.j.setSelection(false);
		this.page.k.setSelection(true);
		this.page.l.setSelection(false);
		this.page.m.setSelection(false);
		this.page.b = "ringing";
		// Since b is "ringing", the first flag is true; the second flag stays true unless c equals
		// "url".
		this.page.a(!this.page.b
				.equals("never"), !this.page.c.equals("url"));
	}

	public final void widgetDefaultSelected(SelectionEvent event) {}
}
