/*
 * Keeps the parked call note sound path field and its browse button usable only while the note
 * sound check button is selected. It reads that button's state again on every selection.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * This class is responsible for detecting when the parked call note button is
 * selected and enabling or disabling the parked call note sound text field and
 * browse button accordingly.
 */
final class ParkedCallNoteSoundSelectionListener extends SelectionAdapter {
	private ParkedCallAlertPreferencePage page;

	ParkedCallNoteSoundSelectionListener(ParkedCallAlertPreferencePage page) {
		this.page = page;
	}

	/**
	 * Enable or disable the parked call note sound text field and browse button
	 * depending on whether the parked call note button is selected.
	 * 
	 * @param e
	 *            A selection event
	 */
	public final void widgetSelected(SelectionEvent e) {
		// Both controls get the same value, so they are always enabled or disabled together.
		page.noteSoundText.setEnabled(page.noteSoundEnabledButton
				.getSelection());
		page.noteSoundBrowseButton.setEnabled(page.noteSoundEnabledButton
				.getSelection());
	}

}
