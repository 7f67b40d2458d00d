/*
 * Deletes the entry selected on a ProfilePreferencePage. When c holds an entry, the handler
 * disposes that entry's h, removes the entry from b under its key a, blanks every text field and
 * clears c.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class n extends SelectionAdapter {
	private ProfilePreferencePage page = null;

	n(ProfilePreferencePage wizardPage) {
		this.page = wizardPage;
	}

	public final void widgetSelected(SelectionEvent e) {
		// With no entry selected the click does nothing.
		if (this.page.c != null) {
			this.page.c.h.dispose();
			this.page.b.remove(this.page.c.a);
			this.page.g.setText("");
			this.page.h.setText("");
			this.page.i.setText("");
			this.page.j.setText("");
			this.page.k.setText("");
			this.page.l.setText("");
			this.page.m.setText("");
			this.page.a.setText("");
			// Clearing c means a second click finds it null and skips the whole block.
			this.page.c = null;
		}
	}
}
