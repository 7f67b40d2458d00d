package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Asks the user to confirm a permission group rename. It opens a dialog, so it must run on the UI
 * thread.
 */
final class RenamePermissionGroupRunnable implements Runnable {

    private AdminNavigatorView view = null;

    /* Tenant name and old and new permission group names */
    private final String tenant, group, oldName, newName;

    /**
     * Instantiates a new runnable.
     *
     * @param view view to which this runnable is bound
     * @param tenant tenant in which the permission group is to be renamed
     * @param group group being renamed
     * @param oldName old group name
     * @param newName new group name
     */
    RenamePermissionGroupRunnable(AdminNavigatorView view, String tenant, String group, String oldName, String newName) {
        this.view = view;
        this.tenant = tenant;
        this.group = group;
        this.oldName = oldName;
        this.newName = newName;
    }


    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public final void run() {

        /* Pause auto-updating of the view while the dialog is open */
        view.updatesPaused = true;

        /* If confirmed, rename the permission group */
        if (MessageDialog.openConfirm(view.getViewSite().getWorkbenchWindow().getShell(), Messages.AdminNavigatorView_rename_permission_group_title, Messages.AdminNavigatorView_rename_permission_group_body)) {
            AdminManager.renamePermissionGroup(tenant, group, oldName, newName);
        }
        // The flag is cleared whether the user confirmed or cancelled, so the view starts updating
        // again either way.
        view.updatesPaused = false;
    }
}
