package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Listener class that fires when the widget is disposed.
 */
final class DisposeCleanupListener implements DisposeListener
{
	/** ParkingLotPermissionDialog State. */
	private ParkingLotPermissionDialog viewState = null;

	/** PermissionGroupPropertiesComposite. */
	private final PermissionGroupPropertiesComposite disposalTarget;

	/** ProfilePropertiesComposite. */
	private final ProfilePropertiesComposite cleanup;

	/**
	 * Constructor.
	 * @param viewState ParkingLotPermissionDialog State.
	 * @param disposalTarget PermissionGroupPropertiesComposite.
	 * @param cleanup ProfilePropertiesComposite.
	 */
	DisposeCleanupListener(
		ParkingLotPermissionDialog viewState,
		PermissionGroupPropertiesComposite disposalTarget,
		ProfilePropertiesComposite cleanup)
	{
		// viewState must be non-null because widgetDisposed dereferences it without a check.
		this.viewState = viewState;
		this.disposalTarget = disposalTarget;
		this.cleanup = cleanup;
	}

	/**
	 * Stops the remote extension watcher in group mode,
	 * otherwise closes the location dialog.
	 * @param event Dispose event.
	 */
	@Override
	public final void widgetDisposed(DisposeEvent event) {
		// groupMode is read at disposal time, not at construction, so the state current when the
		// widget goes away decides. Exactly one cleanup runs, and the other target is left
		// untouched.
		if (viewState.groupMode) disposalTarget.stopRemoteExtensionWatcher();
		else cleanup.closeLocationDialog();
	}
}
