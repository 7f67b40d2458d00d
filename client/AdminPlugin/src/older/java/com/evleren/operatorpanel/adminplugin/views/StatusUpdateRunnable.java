/*
 * Asks the user to confirm a status update and, on OK, sends AdminManager.updateStatus the owner's
 * location name, the owner's name, the page's name and the type combo's text.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.AdminManager;

import org.eclipse.jface.dialogs.MessageDialog;

final class StatusUpdateRunnable implements Runnable
{
    private StatusPropertiesComposite page;

    StatusUpdateRunnable(StatusPropertiesComposite view)
    {
        this.page = view;
    }

    @Override
    public final void run()
    {
        if(MessageDialog.openConfirm(
                Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
                Messages.StatusPropertiesComposite_update_status_title,
                Messages.StatusPropertiesComposite_update_status_body))
        {
            // All four values are read after OK is pressed, so the combo's current text is what
            // gets sent.
            AdminManager.updateStatus(
                    this.page.owner.getLocation().getName(),
                    this.page.owner.getName(),
                    this.page.name,
                    this.page.typeCombo.getText());
        }
    }
}
