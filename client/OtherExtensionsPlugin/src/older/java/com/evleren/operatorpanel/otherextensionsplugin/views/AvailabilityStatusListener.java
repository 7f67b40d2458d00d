package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Sets the availability status of the extension when selected.
 */
final class AvailabilityStatusListener implements Listener
{
	private final UserAvailabilityStatus status;
	private ExtensionMouseListener owner;

	/**
	 * Constructs a listener for this table viewer.
	 *
	 * @param pStatus
	 *            The status to set.
	 */
	AvailabilityStatusListener(final ExtensionMouseListener owner, final UserAvailabilityStatus pStatus)
	{
		this.owner = owner;
		status = pStatus;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void handleEvent(final Event pEvent)
	{
		// The status is sent by name for the extension of the owning panel's profile. The same
		// status is sent every time the listener fires.
		owner.owner.profile.getProfile().setExtensionUserAvailabilityStatusAction(
				owner.owner.profile.getExtension(), status.getName());
	}
}
