/*
 * Selection listener that, when its widget is selected, ends the queue-permission window's session
 * without sending anything. In group mode it stops the permission group panel's queue watcher;
 * otherwise it closes the profile panel's role dialog.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ApplySelectionListener
	implements SelectionListener
{

	private QueuePermissionWindow window;
	private final PermissionGroupPropertiesComposite permissionGroupPanel;
	private final ProfilePropertiesComposite profilePanel;

	ApplySelectionListener(QueuePermissionWindow queuepermissionwindow, PermissionGroupPropertiesComposite permissiongrouppropertiescomposite, ProfilePropertiesComposite profilepropertiescomposite)
	{
		window = null;
		window = queuepermissionwindow;
		permissionGroupPanel = permissiongrouppropertiescomposite;
		profilePanel = profilepropertiescomposite;
	}

	public final void widgetDefaultSelected(SelectionEvent selectionevent)
	{
	}

	public final void widgetSelected(SelectionEvent selectionevent)
	{
		// groupMode is read at click time, so the window's current mode decides which panel is
		// told.
		if(window.groupMode)
			permissionGroupPanel.stopQueueWatcher();
		else
			profilePanel.closeRoleDialog();
	}
}
