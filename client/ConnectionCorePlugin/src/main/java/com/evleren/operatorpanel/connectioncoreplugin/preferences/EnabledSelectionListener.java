/*
 * Mirrors the enabled check box into cidPopupEnabled and enables or disables the duration controls
 * to match each time the box is toggled.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class EnabledSelectionListener implements SelectionListener {

	private CallPopupPreferencePage page;

	EnabledSelectionListener(CallPopupPreferencePage p) {
		page = p;
	}

	/**
	 * Default selection needs no handling.
	 */
	@Override
	public final void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		page.cidPopupEnabled = page.enabledButton.getSelection();
		page.setDurationEnabled(page.enabledButton.getSelection());
	}
}
