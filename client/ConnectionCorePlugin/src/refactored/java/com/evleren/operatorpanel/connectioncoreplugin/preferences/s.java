/*
 * Copies the selection state of the page's r control into page.d each time r is selected; default
 * selection is ignored.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class s implements SelectionListener {
	private CallPopupPreferencePage page = null;

	s(CallPopupPreferencePage wizardPage) {
		this.page = wizardPage;
	}

	public final void widgetSelected(SelectionEvent event) {
		this.page.d = this.page.r.getSelection();
	}

	public final void widgetDefaultSelected(SelectionEvent event) {}
}
