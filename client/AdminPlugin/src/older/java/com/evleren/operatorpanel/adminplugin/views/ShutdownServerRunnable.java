/*
 * Asks the user to confirm a server shutdown and, on OK only, tells AdminManager to shut the
 * server down.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;

import org.eclipse.jface.dialogs.MessageDialog;

final class ShutdownServerRunnable implements Runnable
{
    private PanelUpdateListener view;

    ShutdownServerRunnable(PanelUpdateListener view)
    {
        this.view = view;
    }

    @Override
    public final void run()
    {
        // The dialog's parent shell is found by walking from the PanelUpdateListener to its panel,
        // then to that panel's view.
        PanelUpdateListener u = this.view;
        AdminNavigatorMouseListener l = u.panel;
        AdminNavigatorView vv = l.view;
        if(MessageDialog.openConfirm(vv.getViewSite().getWorkbenchWindow().getShell(),
                Messages.AdminNavigatorView_shutdown_server_title,
                Messages.AdminNavigatorView_shutdown_server_body))
        {
            AdminManager.shutdownServer();
        }
    }
}
