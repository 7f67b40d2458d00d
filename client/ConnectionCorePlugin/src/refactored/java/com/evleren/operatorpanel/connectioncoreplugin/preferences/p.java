/*
 * Selection adapter for a ProfilePreferencePage that runs page.b only when page.a returns true; on
 * false the click does nothing.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class p extends SelectionAdapter {
	private ProfilePreferencePage page = null;

	p(ProfilePreferencePage wizardPage) {
		this.page = wizardPage;
	}

	public final void widgetSelected(SelectionEvent e) {
		if (this.page.a()) {
			this.page.b();
		}
	}
}
