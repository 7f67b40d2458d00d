/*
 * Selection listener that asks the user to confirm, then sends the queue permission settings
 * edited in the queue-permission window. In group mode it builds an
 * updatePermissionGroupQueuePermissionsAction message for the permission group panel's group;
 * otherwise it builds an updateProfileQueuePermissionsAction message for the profile panel's
 * profile. Each entry of the window's overrides becomes one queue tag, and the message goes to
 * AdminManager. The panel is then told to stop watching queues or to close its role dialog.
 * Declining the dialog sends nothing and returns focus to the window's shell.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.AdminManager;
import com.evleren.operatorpanel.adminplugin.model.OutgoingMessage;

import java.util.Enumeration;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class QueuePermissionSelectionListener
	implements SelectionListener
{

	private QueuePermissionWindow window;
	private final PermissionGroupPropertiesComposite permissionGroupPanel;
	private final ProfilePropertiesComposite profilePanel;

	QueuePermissionSelectionListener(QueuePermissionWindow queuepermissionwindow, PermissionGroupPropertiesComposite permissiongrouppropertiescomposite, ProfilePropertiesComposite profilepropertiescomposite)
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
		if(window.groupMode)
		{
			if(MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.QueuePermissionWindow_update_queue_permissions_title, (new StringBuilder(String.valueOf(Messages.QueuePermissionWindow_update_queue_permissions_body))).append(permissionGroupPanel.getGroupName()).append("?").toString()))
			{
				// Attribute names of each queue tag: position 0 is filled from the table's name,
				// and the rest are looked up in its values under the same names.
				String as[] = {
					"name", "stealCall", "transferTo", "dynamicLogin", "display"
				};
				OutgoingMessage outgoingmessage = new OutgoingMessage("updatePermissionGroupQueuePermissionsAction");
				outgoingmessage.setParam("location", permissionGroupPanel.getModel().getLocation().getName());
				// The tenant parameter is the name of the panel's model, and location is that
				// model's location name.
				outgoingmessage.setParam("tenant", permissionGroupPanel.getModel().getName());
				outgoingmessage.setParam("permissionGroup", permissionGroupPanel.getGroupName());
				Enumeration enumeration = window.overrides.elements();
				while(enumeration.hasMoreElements()) 
				{
					String as1[] = new String[as.length];
					NamedTable namedtable = (NamedTable)enumeration.nextElement();
					// For example, an override table named sales whose values hold stealCall true
					// yields a tag with name=sales and stealCall=true, and the other three
					// attributes come from their own keys through String.valueOf.
					as1[0] = namedtable.name;
					for(int i = 1; i < as.length; i++)
						as1[i] = String.valueOf(namedtable.values.get(as[i]));

					outgoingmessage.addTag("queue", as, as1);
				}
				AdminManager.updatePermissionGroupQueuePermissions(outgoingmessage);
				// The watcher is stopped only after the update has been handed to AdminManager.
				permissionGroupPanel.stopQueueWatcher();
			} else
			{
				// Cancelled: nothing is sent and the permission window regains focus.
				window.shell.forceFocus();
			}
		} else
		if(MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.QueuePermissionWindow_update_queue_permission_overrides_title, (new StringBuilder(String.valueOf(Messages.QueuePermissionWindow_update_queue_permission_overrides_body))).append(profilePanel.getProfileName()).append("?").toString()))
		{
			String as2[] = {
				"name", "stealCall", "transferTo", "dynamicLogin", "display"
			};
			OutgoingMessage outgoingmessage1 = new OutgoingMessage("updateProfileQueuePermissionsAction");
			outgoingmessage1.setParam("location", profilePanel.getProfile().getLocation().getName());
			outgoingmessage1.setParam("tenant", profilePanel.getProfile().getName());
			outgoingmessage1.setParam("profile", profilePanel.getProfileName());
			// Queue tags are added only while queueActivated is set; otherwise the profile message
			// carries just location, tenant and profile.
			if(window.queueActivated)
			{
				Enumeration enumeration1 = window.overrides.elements();
				while(enumeration1.hasMoreElements()) 
				{
					String as3[] = new String[as2.length];
					NamedTable namedtable1 = (NamedTable)enumeration1.nextElement();
					as3[0] = namedtable1.name;
					for(int j = 1; j < as2.length; j++)
						as3[j] = String.valueOf(namedtable1.values.get(as2[j]));

					outgoingmessage1.addTag("queue", as2, as3);
				}

			}
			AdminManager.updateProfileQueuePermissions(outgoingmessage1);
			profilePanel.closeRoleDialog();
		} else
		{
			window.shell.forceFocus();
		}
	}
}
