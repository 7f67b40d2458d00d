/*
 * Applies one fixed availability status to one extension when an SWT event fires, by passing the
 * extension's number and the status name to the owner's profile.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class AvailabilityStatusListener3 implements Listener {
	private final Object item;
	private final UserAvailabilityStatus status;
	private OtherExtensionTable owner;
	
	AvailabilityStatusListener3(OtherExtensionTable owner, Object item, UserAvailabilityStatus status)
	{
		this.owner = owner;
		this.item = item;
		this.status = status;
	}
	
	public final void handleEvent(final Event e)
	{
        // The item is cast to Extension, so it must be one; the status is fixed at construction,
        // so each status choice needs its own listener instance.
        owner.profile.setExtensionUserAvailabilityStatusAction(((Extension)item).getExtension(), status.getName());
	}

}
