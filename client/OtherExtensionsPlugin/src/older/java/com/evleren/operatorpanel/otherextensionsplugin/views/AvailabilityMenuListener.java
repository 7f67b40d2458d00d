/*
 * Menu listener that, when its item is chosen, asks the table panel's profile to set the stored
 * row's extension to the availability status given when the listener was built.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class AvailabilityMenuListener implements Listener {
	private ExtensionTablePanel view;
	private final Object item;
	private final UserAvailabilityStatus status;
	
	AvailabilityMenuListener(ExtensionTablePanel view, Object item,
			UserAvailabilityStatus status) {
		this.view = view;
		this.item = item;
		this.status = status;
	}

	@Override
	public void handleEvent( Event event ) {
		// The row object must be an Extension or the cast throws; the status is sent by its name
		// rather than as the status object.
		this.view.profile.setExtensionUserAvailabilityStatusAction
			(((Extension)item).getExtension(), this.status.getName());
	}
}
