/*
 * Asks the user to confirm in a dialog on the active workbench window's shell, and on OK sends the
 * group's location, name and checked members to AdminManager.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.AdminManager;

import org.eclipse.jface.dialogs.MessageDialog;

final class UpdatePermissionGroupAction implements Runnable {

	private PermissionGroupPropertiesComposite panel;
	
	UpdatePermissionGroupAction(PermissionGroupPropertiesComposite panel) {
		this.panel = panel;
	}
	
	@Override
	public final void run() {
		boolean doit = MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.PermissionGroupPropertiesComposite_update_permission_group_title, Messages.PermissionGroupPropertiesComposite_update_permission_group_body);
		// openConfirm returns false for Cancel or a closed dialog, so no update is sent then.
		if(doit) {
			AdminManager.updatePermissionGroup(panel.model.getLocation().getItem(), panel.model.getName(), panel.groupName, panel.getCheckedMembers());
		}
	}
}
