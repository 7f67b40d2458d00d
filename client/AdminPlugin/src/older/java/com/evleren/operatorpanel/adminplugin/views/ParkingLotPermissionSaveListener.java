/*
 * Sends a ParkingLotPermissionDialog's parking lot checkboxes to the server after the user
 * confirms. The dialog's groupMode flag picks a permission group, reached through the group
 * composite, or a profile override, reached through the profile composite. The message names the
 * location, tenant and target and carries one parkingLot tag that pairs each lot name with the
 * matching button's true or false state. After sending, the same teardown as
 * ParkingLotModeSelectionListener runs; on cancel nothing is sent and the dialog's shell is
 * refocused.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.AdminManager;
import com.evleren.operatorpanel.adminplugin.model.OutgoingMessage;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ParkingLotPermissionSaveListener implements SelectionListener
{
    private ParkingLotPermissionDialog page;

    private final PermissionGroupPropertiesComposite group;

    /**
     * Parking lot names matched by index to the dialog's buttons, so their length and order must
     * match page.buttons.
     */
    private final String[] parkingLots;

    private final ProfilePropertiesComposite profile;

    ParkingLotPermissionSaveListener(ParkingLotPermissionDialog page,
            PermissionGroupPropertiesComposite group,
            String[] parkingLots2,
            ProfilePropertiesComposite profile)
    {
        this.page = page;
        this.group = group;
        this.parkingLots = parkingLots2;
        this.profile = profile;
    }

    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        // ok we send the buttons settings to the server
        if(this.page.groupMode)
        {
            // Group branch: nothing is sent unless the user presses OK on the prompt ending with
            // the group name.
            if(MessageDialog.openConfirm(
                    Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
                    Messages.ParkingLotPermissionWindow_update_parking_lot_permissions_title,
                    Messages.ParkingLotPermissionWindow_update_parking_lot_permissions_body +
                    this.group.getGroupName()+'?'))
            {
                OutgoingMessage outboundMessage =
                    new OutgoingMessage("updatePermissionGroupParkingLotPermissionsAction");

                // add the location, tenant, and permission group
                outboundMessage.setParam("location",
                        this.group.getModel().getLocation().getName());

                // tenant is the group model's name, from the same model that supplied location.
                outboundMessage.setParam("tenant",
                        this.group.getModel().getName());

                outboundMessage.setParam("permissionGroup",
                        this.group.getGroupName());

                // get the true-false values
                String[] pLValues = new String[this.page.buttons.length];
                // One value per button, in button order; for example buttons checked then
                // unchecked give {"true", "false"}.
                for(int i=0;i<this.page.buttons.length;i++)
                {
                    pLValues[i] = String.valueOf(this.page.buttons[i].getSelection());
                }

                // add the parking lot tag
                outboundMessage.addTag( "parkingLot", this.parkingLots, pLValues );

                // send the message
                AdminManager.sendGroupParkingLotPermissions(outboundMessage);

                // clear the watch
                this.group.stopRemoteExtensionWatcher();
            }
            else
            {
                // Cancel sends nothing and only refocuses the dialog.
                this.page.shell.forceFocus();
            }
        }
        else
        {
            // Profile branch: same confirmation pattern, with the override prompt ending in the
            // profile name.
            if(MessageDialog.openConfirm(
                    Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
                    Messages.ParkingLotPermissionWindow_update_parking_lot_permission_overrides_title,
                    Messages.ParkingLotPermissionWindow_update_parking_lot_permission_overrides_body +
                    this.profile.getProfileName()+'?'))
            {
                OutgoingMessage outboundMessage =
                    new OutgoingMessage("updateProfileParkingLotPermissionsAction");

                // add the location, tenant, and profile
                outboundMessage.setParam("location",
                        this.profile.getProfile().getLocation().getName());

                // tenant is the profile model's name, from the same model that supplied location.
                outboundMessage.setParam( "tenant",
                        this.profile.getProfile().getName() );

                outboundMessage.setParam( "profile",
                        this.profile.getProfileName() );

                // When the dialog is not activated no parkingLot tag is added, and the message is
                // still sent with just its three parameters.
                if(this.page.activated)
                {
                    // get the true-false values
                    String[] pLValues = new String[this.page.buttons.length];
                    // Same conversion and positional pairing as the group branch.
                    for(int i=0;i<this.page.buttons.length;i++)
                    {
                        pLValues[i] = String.valueOf(this.page.buttons[i].getSelection());
                    }

                    // add the parking lot tag
                    outboundMessage.addTag( "parkingLot", this.parkingLots, pLValues );
                }

                // send the message
                AdminManager.sendProfileParkingLotPermissions(outboundMessage);

                // clear the watch
                this.profile.closeLocationDialog();
            }
            else
            {
                // As in the group branch, cancel only refocuses the dialog.
                this.page.shell.forceFocus();
            }
        }
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event)
    {
    }
}
