/*
 * Menu-item listener that, when selected, asks the extension's profile to set that extension's
 * user availability status to the status fixed at construction.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class AvailabilityMenuListener implements Listener {

	private final Extension extension;
	private final UserAvailabilityStatus status;
	
	AvailabilityMenuListener(final BoxMouseListener parent, final Extension extension, final UserAvailabilityStatus status) {
		super();
		this.extension = extension;
		this.status = status;
	}

	public final void handleEvent(final Event event) {
		// The profile receives the extension identifier from getExtension() and the status name,
		// not the status object itself.
		extension.getProfile().setExtensionUserAvailabilityStatusAction(extension.getExtension(), status.getName());
	}
}
