/*
 * Asks for confirmation in a dialog parented to the workbench window's shell and, only on OK,
 * calls AdminManager.removeProfile with the profile's location name, tenant name and profile name.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;
import com.evleren.operatorpanel.adminplugin.model.Profile;

import org.eclipse.jface.dialogs.MessageDialog;

final class RemoveProfileRunnable
  implements Runnable
{
  private final Profile profileNode;
  private PolicySyncListener navigator;

  RemoveProfileRunnable(PolicySyncListener navigator, Profile profileNode)
  {
    this.navigator = navigator;
    this.profileNode = profileNode;
  }

  public final void run() {
    // openConfirm blocks until the dialog closes and returns false on Cancel, in which case
    // nothing is removed.
    if (MessageDialog.openConfirm(this.navigator.panel.view.getViewSite().getWorkbenchWindow().getShell(), 
      Messages.AdminNavigatorView_remove_profile_title, 
      Messages.AdminNavigatorView_remove_profile_body))
      AdminManager.removeProfile(this.profileNode.getTenant().getLocation().getName(), this.profileNode.getTenant().getName(), this.profileNode.getName());
  }
}
