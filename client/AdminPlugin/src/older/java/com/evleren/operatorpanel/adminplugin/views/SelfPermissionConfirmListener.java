/*
 * Confirms and sends self-permission changes from the self-permission dialog. The dialog's
 * groupMode flag picks the target: a permission group from the group composite, or a profile from
 * the profile composite. Each path first asks the user through a confirmation dialog on the
 * workbench shell. If the user agrees, it builds an OutgoingMessage, sends it through
 * AdminManager, and then ends the matching editing session. If the user cancels, focus returns to
 * the dialog's shell.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.AdminManager;
import com.evleren.operatorpanel.adminplugin.model.OutgoingMessage;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class SelfPermissionConfirmListener implements SelectionListener
{
    /**
     * Read for groupMode, activated, buttons and shell at click time, so changes made to the
     * dialog after construction are seen.
     */
    private SelfPermissionDialog state;

    private final PermissionGroupPropertiesComposite selection;

    /**
     * One key per permission checkbox, passed alongside the values built from state.buttons so
     * both arrays share indexes.
     */
    private final String[] permissionKeys;

    private final ProfilePropertiesComposite profileSelection;

    SelfPermissionConfirmListener(SelfPermissionDialog state, PermissionGroupPropertiesComposite selection, String[] permissionKeys, ProfilePropertiesComposite profileSelection)
    {
        this.state = state;
        this.selection = selection;
        this.permissionKeys = permissionKeys;
        this.profileSelection = profileSelection;
    }

    /**
     * Default selection does nothing; only widgetSelected acts.
     */
    @Override
    public final void widgetDefaultSelected(SelectionEvent event)
    {
    }

    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        if (this.state.groupMode)
        {
            if (MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.SelfPermissionWindow_update_local_extension_permissions_title,
                    Messages.SelfPermissionWindow_update_local_extension_permissions_body + this.selection.getGroupName() + "?"))
            {
                final OutgoingMessage message = new OutgoingMessage("updatePermissionGroupSelfPermissionsAction");
                // Location and tenant both come from the group composite's model: its location's
                // name and its own name.
                message.setParam("location", this.selection.getModel().getLocation().getName());
                message.setParam("tenant", this.selection.getModel().getName());
                message.setParam("permissionGroup", this.selection.getGroupName());

                // One string per button in button order; String.valueOf turns a checked box into
                // "true" and an unchecked one into "false", so three buttons checked, unchecked,
                // checked give {"true","false","true"}.
                final String[] values = new String[this.state.buttons.length];
                for (int index2 = 0; index2 < this.state.buttons.length; index2++)
                {
                    values[index2] = String.valueOf(this.state.buttons[index2].getSelection());
                }
                message.addTag("self", this.permissionKeys, values);

                AdminManager.sendMessage(message);
                // The group watcher is stopped only after the message is sent, and only on
                // confirm.
                this.selection.stopGroupWatcher();
            }
            else
            {
                // Cancelling sends nothing and leaves the dialog open with its shell focused
                // again.
                this.state.shell.forceFocus();
            }
        }
        else
        {
            if (MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.SelfPermissionWindow_update_local_extension_permission_overrides_title,
                    Messages.SelfPermissionWindow_update_local_extension_permission_overrides_body + this.profileSelection.getProfileName() + "?"))
            {
                final OutgoingMessage message = new OutgoingMessage("updateProfileSelfPermissionsAction");
                message.setParam("location", this.profileSelection.getProfile().getLocation().getName());
                message.setParam("tenant", this.profileSelection.getProfile().getName());
                message.setParam("profile", this.profileSelection.getProfileName());

                // When the profile's overrides are not activated, the message carries only the
                // location, tenant and profile params and no "self" tag.
                if (this.state.activated)
                {
                    final String[] values = new String[this.state.buttons.length];
                    for (int index = 0; index < this.state.buttons.length; index++)
                    {
                        values[index] = String.valueOf(this.state.buttons[index].getSelection());
                    }
                    message.addTag("self", this.permissionKeys, values);
                }

                // Profile changes go through sendProfileMessage, while group changes go through
                // sendMessage.
                AdminManager.sendProfileMessage(message);
                this.profileSelection.closeExtensionDialog();
            }
            else
            {
                this.state.shell.forceFocus();
            }
        }
    }
}
