/*
 * Limits what can be typed into the penalty dialog's field by vetoing any edit whose inserted text
 * Utilities.isNumeric rejects.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class NumericVerifyListener implements VerifyListener {
	NumericVerifyListener(PenaltyDialog penaltyDialog) {
	}
	public void verifyText(VerifyEvent e) {
		// Setting doit to false cancels the edit before the widget applies it.
		e.doit = Utilities.isNumeric(e.text);
	}
}
