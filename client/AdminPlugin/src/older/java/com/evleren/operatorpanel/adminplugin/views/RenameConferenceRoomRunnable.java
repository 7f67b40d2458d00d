/*
 * Asks the user to confirm a conference room rename and, on OK, requests it from AdminManager,
 * holding off the navigator view's updates while the question is open.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;

import org.eclipse.jface.dialogs.MessageDialog;

final class RenameConferenceRoomRunnable implements Runnable
{
    private AdminNavigatorView view;
    /**
     * The four names go to AdminManager.renameConferenceRoom unchanged and in this order.
     */
    private final String firstName;
    private final String secondName;
    private final String thirdName;
    private final String fourthName;

    RenameConferenceRoomRunnable(AdminNavigatorView view, String firstName, String secondName, String thirdName, String fourthName)
    {
        this.view = view;
        this.firstName = firstName;
        this.secondName = secondName;
        this.thirdName = thirdName;
        this.fourthName = fourthName;
    }

    /**
     * updatesPaused is set before the modal confirmation, which blocks until answered; the rename
     * is requested only on OK, and the flag is cleared after either answer.
     */
    @Override
    public final void run()
    {
        // pause updates
        this.view.updatesPaused = true;

        // pop-up warning
        if(MessageDialog.openConfirm(this.view.getViewSite().getWorkbenchWindow().getShell(),
                Messages.AdminNavigatorView_rename_conference_room_title,
                Messages.AdminNavigatorView_rename_conference_room_body))
        {
            // rename the conference room
            AdminManager.renameConferenceRoom(this.firstName, this.secondName, this.thirdName, this.fourthName);
        }

        // resume updates
        this.view.updatesPaused = false;
    }
}
