/*
 * Handles clicks on the profile form's parking-lot override button by asking AdminManager for the
 * parking-lot permissions of the form's profile.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class SaveSelectionListener implements SelectionListener {
	private ProfilePropertiesComposite composite = null;
	
	SaveSelectionListener(ProfilePropertiesComposite profileComposite) {
		composite = profileComposite;
	}
	
	@Override
	public final void widgetDefaultSelected(SelectionEvent event) {
	}

	@Override
	public final void widgetSelected(SelectionEvent event) {
		// Passes the location name, the profile's own name, then the form's current profileName.
		AdminManager.requestParkingLotPermissions(composite.profile.getLocation().getName(), composite.profile.getName(), composite.profileName);
	}
}
