package com.evleren.operatorpanel.adminplugin.preferences;

import com.evleren.operatorpanel.adminplugin.views.ParkingLotPermissionDialog;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class TextInputVerifier implements VerifyListener {
    TextInputVerifier(AdminPreferencePage owner) {}
    public final void verifyText(VerifyEvent event) {
		// Only the inserted fragment is checked, not the whole field. Setting doit to false
		// cancels that edit.
		event.doit = ParkingLotPermissionDialog.isNumeric(event.text);
	}
}
