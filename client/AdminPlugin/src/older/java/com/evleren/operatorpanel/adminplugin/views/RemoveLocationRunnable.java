package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;
import com.evleren.operatorpanel.adminplugin.model.Location;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Asks for confirmation and removes the location
 * if the user presses OK in the dialog.
 */
final class RemoveLocationRunnable implements Runnable
{
	/** AdminNavigatorView View. */
	private AdminNavigatorView navigator = null;

	/** Location to be removed. */
	private final Location location;

	/**
	 * Constructor.
	 * @param navigator AdminNavigatorView view.
	 * @param location Location to be removed.
	 */
	RemoveLocationRunnable(AdminNavigatorView navigator, Location location)
	{
		this.navigator = navigator;
		this.location = location;
	}

	@Override
	public final void run() {
		// The shell is reached through navigator.mouseListener.view, and every link in that chain
		// must be non-null when run executes.
		if (MessageDialog.openConfirm(
			navigator.mouseListener.view.getViewSite().
				getWorkbenchWindow().getShell(),
			Messages.AdminNavigatorView_remove_location_title,
			Messages.AdminNavigatorView_remove_location_body)
		) {
			// Removal is by location name only. Declining the dialog leaves the location in place.
			AdminManager.deleteLocation(location.getName());
		}
	}
}
