/*
 * Handles the update button by acting on the composite's pendingAction: download, install or
 * cancel an update, doing nothing when no action is pending.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class UpdateButtonSelectionListener extends SelectionAdapter
{
  private UpdateComposite composite;

  UpdateButtonSelectionListener(UpdateComposite updatecomposite)
  {
    this.composite = updatecomposite;
  }

  public final void widgetSelected(SelectionEvent selectionevent)
  {
    if (this.composite.pendingAction != null)
      switch(this.composite.pendingAction)
    {
    case DOWNLOAD:
      // Downloading asks for confirmation only when the auto-install box is checked. If the box is
      // unchecked the download starts at once, and a refused dialog leaves everything unchanged.
      if ((!this.composite.autoInstallButton.getSelection()) || 
        (MessageDialog.openConfirm(this.composite.getShell(), Messages.UpdateComposite_update_confirm_title, Messages.UpdateComposite_update_confirm_body))) {
        UpdateComposite.downloadUpdate(this.composite);
        return;
      }
      break;
    case INSTALL:
        // Installing always asks for confirmation first.
        if (MessageDialog.openConfirm(this.composite.getShell(), Messages.UpdateComposite_update_confirm_title, Messages.UpdateComposite_update_confirm_body))
          UpdateComposite.installUpdate(this.composite);
      break;
    case CANCEL:
      // Cancelling needs no confirmation.
      UpdateComposite.cancelUpdate(this.composite);
    default:
      return;
    }
  }
}
