/*
 * Vetoes any insertion into a profile field it is attached to unless Utilities.isNumeric accepts
 * the text; the page argument is ignored.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class ProfileNumericVerifier implements VerifyListener {

	ProfileNumericVerifier(ProfilePreferencePage p) {
	}

	@Override
	public final void verifyText(VerifyEvent e) {
		e.doit = Utilities.isNumeric(e.text);
	}
}
