/*
 * Keeps the parked call alert sound path field and its browse button usable only while the alert
 * sound check button is selected. It reads that button's state again on every selection.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * This class is responsible for detecting when the parked call alert sound
 * button is selected and enabling or disabling the alert sound text field and
 * browse button accordingly.
 */
final class ParkedCallAlertSoundSelectionListener extends SelectionAdapter {
	private ParkedCallAlertPreferencePage page;

	ParkedCallAlertSoundSelectionListener(ParkedCallAlertPreferencePage page) {
		this.page = page;
	}

	/**
	 * Enable or disable the alert sound text field and browse button depending
	 * on whether the alert sound button is selected.
	 * 
	 * @param e
	 *            A selection event
	 */
	public final void widgetSelected(SelectionEvent e) {
		// Both controls get the same value, so they are always enabled or disabled together.
		page.alertSoundText.setEnabled(page.alertSoundEnabledButton
				.getSelection());
		page.alertSoundBrowseButton.setEnabled(page.alertSoundEnabledButton
				.getSelection());
	}

}
