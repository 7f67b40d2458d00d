/*
 * Dispose listener that cleans up when the queue-permission window is disposed. It stops the
 * permission group panel's queue watcher in group mode, or closes the profile panel's role dialog
 * otherwise, then unregisters the window from the tenant's property changes.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Tenant;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class WindowDisposeListener
	implements DisposeListener
{

	private QueuePermissionWindow window;
	private final PermissionGroupPropertiesComposite permissionGroupPanel;
	private final ProfilePropertiesComposite profilePanel;
	private final Tenant model;

	WindowDisposeListener(QueuePermissionWindow queuepermissionwindow, PermissionGroupPropertiesComposite permissiongrouppropertiescomposite, ProfilePropertiesComposite profilepropertiescomposite, Tenant tenant)
	{
		window = null;
		window = queuepermissionwindow;
		permissionGroupPanel = permissiongrouppropertiescomposite;
		profilePanel = profilepropertiescomposite;
		model = tenant;
	}

	public final void widgetDisposed(DisposeEvent disposeevent)
	{
		if(window.groupMode)
			permissionGroupPanel.stopQueueWatcher();
		else
			profilePanel.closeRoleDialog();
		// Removing the listener keeps the tenant from sending later property changes to a window
		// that no longer exists.
		model.removePropertyChangeListener(window);
	}
}
