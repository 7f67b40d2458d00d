/*
 * Selection listener for a CallPopupPreferencePage: choosing its option leaves j as the only
 * selected button among j, k, l and m, stores "never" in b, then calls page.a.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class l implements SelectionListener {
	private CallPopupPreferencePage page = null;

	l(CallPopupPreferencePage wizardPage) {
		this.page = wizardPage;
	}

	public final void widgetSelected(SelectionEvent event) {
		this.page.j.setSelection(true);
		this.page.k.setSelection(false);
		this.page.l.setSelection(false);
		this.page.m.setSelection(false);
		this.page.b = "never";
		// With b now "never", the first flag passed to a is false; the second flag is false only
		// while c equals "url".
		this.page.a(!this.page.b
				.equals("never"), !this.page.c.equals("url"));
	}

	public final void widgetDefaultSelected(SelectionEvent event) {}
}
