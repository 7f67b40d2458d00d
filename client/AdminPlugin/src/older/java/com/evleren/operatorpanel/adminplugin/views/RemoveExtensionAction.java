/*
 * Confirms with the user and then asks AdminManager to remove a single extension. The dialog's
 * parent shell is reached through the ZoneModelListener's panel and its view.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;
import com.evleren.operatorpanel.adminplugin.model.ModelEntry;

import org.eclipse.jface.dialogs.MessageDialog;

final class RemoveExtensionAction implements Runnable
{
  private ZoneModelListener navigator;
  private final ModelEntry extension;

  RemoveExtensionAction(ZoneModelListener navigator, ModelEntry extension)
  {
    this.navigator = navigator;
    this.extension = extension;
  }

  public final void run()
  {
    if (MessageDialog.openConfirm(this.navigator.panel
                                  .view.getViewSite().getWorkbenchWindow().getShell(),
                                  Messages.AdminNavigatorView_remove_extension_title,
                                  Messages.AdminNavigatorView_remove_extension_body))
    {
      // The extension is identified by three values taken from the entry: its item's location
      // name, its item's name and the entry's description. If the user cancels, nothing is sent.
      AdminManager.removeExtension(this.extension.getItem().getLocation()
                                   .getName(),
                                   this.extension.getItem().getName(),
                                   this.extension.getDescription());
    }
  }
}
