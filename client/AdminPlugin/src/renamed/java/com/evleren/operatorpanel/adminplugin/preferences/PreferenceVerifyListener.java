/*
 * Vetoes any text insertion that LocationEntry.isValidText rejects by setting doit to false; the
 * page passed to the constructor is not kept.
 */
package com.evleren.operatorpanel.adminplugin.preferences;

import com.evleren.operatorpanel.adminplugin.views.LocationEntry;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class PreferenceVerifyListener implements VerifyListener {

	PreferenceVerifyListener(AdminPreferencePage aPage) {}

	public final void verifyText(VerifyEvent event) {
		event.doit = LocationEntry.isValidText(event.text);
	}
}
