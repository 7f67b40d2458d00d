/*
 * Asks the user to confirm a server reload in a dialog parented to the navigator view's workbench
 * shell, and on confirmation requests fresh server information from AdminManager.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;

import org.eclipse.jface.dialogs.MessageDialog;

final class ReloadServerAction implements Runnable
{
  private PanelRefreshListener2 view;

  ReloadServerAction(PanelRefreshListener2 view)
  {
    this.view = view;
  }

  public final void run()
  {
    if (MessageDialog.openConfirm(this.view.panel.view.getViewSite().getWorkbenchWindow().getShell(),
                                  Messages.AdminNavigatorView_reload_server_title,
                                  Messages.AdminNavigatorView_reload_server_body))
    {
      // If the user cancels, this request is skipped and nothing is sent.
      AdminManager.requestServerInfo();
    }
  }
}
