package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class u implements SelectionListener {
	private CallPopupPreferencePage page = null;

	u(CallPopupPreferencePage wizardPage) {
		this.page = wizardPage;
	}

	/**
	 * Checks l alone of the four and records "answer" in b, so the first flag passed to a is
	 * always true.
	 */
	public final void widgetSelected(SelectionEvent event) {
		this.page.j.setSelection(false);
		this.page.k.setSelection(false);
		this.page.l.setSelection(true);
		this.page.m.setSelection(false);
		this.page.b = "answer";
		this.page.a(!this.page.b
				.equals("never"), !this.page.c.equals("url"));
	}

	public final void widgetDefaultSelected(SelectionEvent event) {}
}
