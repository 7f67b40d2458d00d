/*
 * Confirms with the user before asking AdminManager to remove a tenant, and uses the navigator
 * view's workbench shell as the dialog parent.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;
import com.evleren.operatorpanel.adminplugin.model.Tenant;

import org.eclipse.jface.dialogs.MessageDialog;

final class RemoveTenantAction implements Runnable
{
  private AdminNavigatorMouseListener navigator;
  private final Tenant tenant;

  RemoveTenantAction(AdminNavigatorMouseListener navigator, Tenant tenant)
  {
    this.navigator = navigator;
    this.tenant = tenant;
  }

  public final void run()
  {
    if (MessageDialog.openConfirm(this.navigator.panel
                                  .view.getViewSite().getWorkbenchWindow().getShell(),
                                  Messages.AdminNavigatorView_remove_tenant_title,
                                  Messages.AdminNavigatorView_remove_tenant_body))
    {
      // The tenant is addressed by its location's name plus its own name, so its location must be
      // set. If the user cancels, nothing is sent.
      AdminManager.removeTenant(this.tenant.getLocation().getName(),
                                this.tenant.getName());
    }
  }
}
