/*
 * Resets a ProfilePreferencePage form for a new entry: it blanks the text fields, prefills i with
 * "50000", and clears c so no stored entry stays selected.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class o extends SelectionAdapter {
	private ProfilePreferencePage page = null;

	o(ProfilePreferencePage wizardPage) {
		this.page = wizardPage;
	}

	public final void widgetSelected(SelectionEvent e) {
		this.page.g.setText("");
		this.page.h.setText("");
		// q fills i from the entry's numeric c value, so the default here is numeric text too.
		this.page.i.setText("50000");
		this.page.j.setText("");
		this.page.k.setText("");
		this.page.l.setText("");
		this.page.m.setText("");
		this.page.a.setText("");
		this.page.c = null;
	}
}
