package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class t implements SelectionListener {
	private CallPopupPreferencePage page = null;

	t(CallPopupPreferencePage wizardPage) {
		this.page = wizardPage;
	}

	/**
	 * Checks m alone of the four and records "click" in b, so the first flag passed to a is always
	 * true.
	 */
	public final void widgetSelected(SelectionEvent event) {
		this.page.j.setSelection(false);
		this.page.k.setSelection(false);
		this.page.l.setSelection(false);
		this.page.m.setSelection(true);
		this.page.b = "click";
		this.page.a(!this.page.b
				.equals("never"), !this.page.c.equals("url"));
	}

	public final void widgetDefaultSelected(SelectionEvent event) {}
}
