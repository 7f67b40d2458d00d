/*
 * Selection listener that starts an update through UpdateComposite.startUpdate, asking for
 * confirmation first only when the auto-install box is checked.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class UpdateConfirmSelectionListener extends SelectionAdapter
{
  private UpdateComposite composite;

  UpdateConfirmSelectionListener(UpdateComposite updatecomposite)
  {
    this.composite = updatecomposite;
  }

  public final void widgetSelected(SelectionEvent selectionevent)
  {
    // With the box unchecked, short-circuit evaluation skips the dialog; with it checked, refusing
    // leaves the update unstarted.
    if ((!this.composite.autoInstallButton.getSelection()) || 
      (MessageDialog.openConfirm(this.composite.getShell(), Messages.UpdateComposite_update_confirm_title, Messages.UpdateComposite_update_confirm_body)))
      UpdateComposite.startUpdate(this.composite);
  }
}
