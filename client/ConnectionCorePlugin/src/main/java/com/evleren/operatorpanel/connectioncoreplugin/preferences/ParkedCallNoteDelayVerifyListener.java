/*
 * Vetoes any edit to the parked call note delay field whose inserted text Utilities.isNumeric
 * rejects; the page passed to the constructor is not kept.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * This class is responsible for ensuring that the text entered in the text
 * field it verifies is a number.
 */
final class ParkedCallNoteDelayVerifyListener implements VerifyListener {
	ParkedCallNoteDelayVerifyListener(ParkedCallAlertPreferencePage page) {
	}

	/**
	 * Ensure that the entered text is a number.
	 * 
	 * @param e
	 *            A verify event
	 */
	public final void verifyText(VerifyEvent e) {
		// Setting doit to false makes SWT drop the edit and leave the field unchanged.
		e.doit = Utilities.isNumeric(e.text);
	}
}
