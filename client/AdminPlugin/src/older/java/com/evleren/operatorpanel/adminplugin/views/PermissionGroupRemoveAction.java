package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.jface.dialogs.MessageDialog;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;
import com.evleren.operatorpanel.adminplugin.model.PermissionGroup;

/**
 * Asks for confirmation and removes a permission group.
 * 
 */
final class PermissionGroupRemoveAction implements Runnable {

  /**
   * Used only to reach the view's workbench shell, which parents the confirm dialog.
   */
  private SyncDetailsListener navigator;
  private final PermissionGroup permissionGroup;

  PermissionGroupRemoveAction(SyncDetailsListener navigator, PermissionGroup permissionGroup) {
    this.navigator = navigator;
    this.permissionGroup = permissionGroup;
  }

  @Override
  public final void run() {
    // Cancelling or closing the confirmation returns false, and then nothing is removed.
    if (MessageDialog.openConfirm(navigator.owner.view.getViewSite().getWorkbenchWindow()
        .getShell(),
        Messages.AdminNavigatorView_remove_permission_group_title,
        Messages.AdminNavigatorView_remove_permission_group_body)) {
      // Names are passed outermost first: the tenant's location, then the tenant, then the group.
      AdminManager.removePermissionGroup(permissionGroup.getTenant().getLocation().getName(), permissionGroup.getTenant()
          .getName(), permissionGroup.getName());
    }
  }
}
