/*
 * After the user confirms in a dialog on the active workbench window's shell, sends the tenant
 * form's values to the server through AdminManager.updateTenant. Text fields are trimmed, and
 * check buttons are sent as booleans.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.AdminManager;

import org.eclipse.jface.dialogs.MessageDialog;

final class UpdateTenantAction implements Runnable
{
  /**
   * The form whose widgets run reads; they must still be undisposed when it executes.
   */
  private TenantPropertiesComposite view;

  UpdateTenantAction(TenantPropertiesComposite view)
  {
    this.view = view;
  }

  public final void run()
  {
    if (MessageDialog.openConfirm(Activator
                                  .getDefault().getWorkbench().getActiveWorkbenchWindow()
                                  .getShell(),
                                  Messages.TenantPropertiesComposite_update_tenant_title,
                                  Messages.TenantPropertiesComposite_update_tenant_body))
    {
      // The first two arguments come from tenantModel's name and tenant's name, so both must be
      // set. The remaining values are read from the widgets at the moment of confirmation, so
      // edits made after run starts are not included. If the user cancels, nothing is sent.
      AdminManager.updateTenant(this.view.tenantModel.getName(),
                                this.view.tenant.getName(),
                                this.view.passwordText.getText().trim(),
                                this.view.originatingContextText.getText().trim(),
                                this.view.redirectingContextText.getText().trim(),
                                this.view.agentLoginContextText.getText().trim(),
                                this.view.musicOnHoldClassText.getText().trim(),
                                this.view.recordFileNameText.getText().trim(),
                                this.view.recordFileExtensionText.getText().trim(),
                                this.view.recordMixModeButton.getSelection(),
                                this.view.pageStatusEnabledButton.getSelection(),
                                this.view.pageContextText.getText().trim(),
                                this.view.ringingStatusEnabledButton.getSelection(),
                                this.view.outsideLineNumberText.getText().trim());
    }
  }
}
