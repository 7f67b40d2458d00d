/*
 * Enables the hold time sound text box and its browse button only while the hold time sound check
 * box is selected, re-reading it on each toggle.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ParkedCallHoldTimeSoundSelectionListener extends SelectionAdapter {

	private ParkedCallAlertPreferencePage page;

	ParkedCallHoldTimeSoundSelectionListener(ParkedCallAlertPreferencePage p) {
		page = p;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		page.holdTimeSoundText.setEnabled(page.holdTimeSoundEnabledButton.getSelection());
		page.holdTimeSoundBrowseButton.setEnabled(page.holdTimeSoundEnabledButton.getSelection());
	}
}
