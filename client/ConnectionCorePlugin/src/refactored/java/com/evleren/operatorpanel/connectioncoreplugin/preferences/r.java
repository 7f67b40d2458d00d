package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class r extends SelectionAdapter {
	private CallPopupPreferencePage page = null;

	r(CallPopupPreferencePage wizardPage) {
		this.page = wizardPage;
	}

	public final void widgetSelected(SelectionEvent e) {
		this.page.c = "url";
		this.page.a(!this.page.b
				.equals("never"), !this.page.c.equals("url"));
	}
}
