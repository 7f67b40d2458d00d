/*
 * Copies the open URL check button's state into the page's openUrlFromOfficeCall field on every
 * selection, so the field follows the button.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * This class is responsible for keeping the open URL preference in line with
 * the selection of the open URL button.
 */
final class OpenUrlSelectionListener implements SelectionListener {
	private CallPopupPreferencePage page;

	OpenUrlSelectionListener(CallPopupPreferencePage page) {
		this.page = page;
	}

	/**
	 * Store the open URL button's selection state in the preference.
	 * 
	 * @param e
	 *            A selection event
	 */
	public final void widgetSelected(SelectionEvent e) {
		// Reads the button itself rather than the event, so the stored value is the state after
		// the click.
		page.openUrlFromOfficeCall = page.openUrlButton.getSelection();
	}

	/**
	 * Does nothing.
	 */
	public final void widgetDefaultSelected(SelectionEvent e) {
	}

}
