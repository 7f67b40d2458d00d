package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * Only allow numeric input
 *
 */
final class TextInputVerifier implements VerifyListener {

	TextInputVerifier(ProfilePropertiesComposite owner) {
	}
	
	public final void verifyText(VerifyEvent event) {
		// event.text holds just the inserted fragment. Setting doit to false drops the edit.
		event.doit = ParkingLotPermissionDialog.isNumeric(event.text);
	}

}
