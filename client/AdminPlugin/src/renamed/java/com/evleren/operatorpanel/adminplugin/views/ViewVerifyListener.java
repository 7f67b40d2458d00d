/*
 * Blocks inserted text that LocationEntry.isValidText rejects; the dialog passed to its
 * constructor is not stored.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class ViewVerifyListener implements VerifyListener {

	ViewVerifyListener(AddLocationDialog addLocationDialog) {}

	public final void verifyText(VerifyEvent event) {
		event.doit = LocationEntry.isValidText(event.text);
	}
}
