/*
 * Applies one availability status, fixed at construction, to every local extension of the profile
 * reached through the menu builder's owner. Each event sends one status action per extension,
 * identified by its extension number, carrying the status name.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;

import java.util.Collections;
import java.util.Enumeration;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class AvailabilityStatusListener implements Listener
{
	private AvailabilityMenuBuilder owner;
	private final UserAvailabilityStatus status;

	AvailabilityStatusListener( AvailabilityMenuBuilder availabilityMenuBuilder,
			UserAvailabilityStatus status )
	{
		this.owner = availabilityMenuBuilder;
		this.status = status;
	}

	public final void handleEvent( Event e )
	{
		// The map values are read again on every event, so extensions added after this listener
		// was built are included.
		Enumeration<Extension> localExtensions = Collections.enumeration(this.owner.owner.profile.getLocalExtensions()
				.values());
		while( localExtensions.hasMoreElements() )
		{
			Extension extension = localExtensions.nextElement();
			this.owner.owner.profile.setExtensionUserAvailabilityStatusAction(
					extension.getExtension(), this.status.getName() );
		}
	}
}
