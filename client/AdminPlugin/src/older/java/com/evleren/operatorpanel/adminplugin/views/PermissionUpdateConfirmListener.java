/*
 * Asks for confirmation, then sends the MeetMe room permissions edited in the permission window to
 * the server and closes the editor. PermissionWindow2.conference picks the target: a permission
 * group sent with sendPermissionGroupRequest, or a profile's overrides sent with
 * sendProfileRequest. Each entry in the window's roomPermissions becomes one meetMeRoom tag that
 * pairs fixed attribute names with that room's values. Declining the dialog sends nothing and
 * gives focus back to the window's shell.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.AdminManager;
import com.evleren.operatorpanel.adminplugin.model.OutgoingMessage;

import java.util.Enumeration;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class PermissionUpdateConfirmListener implements SelectionListener {
    private PermissionWindow2 panel;
    private final PermissionGroupPropertiesComposite group;
    private final ProfilePropertiesComposite profile;
    
    PermissionUpdateConfirmListener(final PermissionWindow2 panel, final PermissionGroupPropertiesComposite group, final ProfilePropertiesComposite profile) {
        this.panel = panel;
        this.group = group;
        this.profile = profile;
    }
    
    public final void widgetSelected(final SelectionEvent selectionEvent) {
        if (this.panel.conference) {
            if (MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.MeetMeRoomPermissionWindow_update_permissions_title, String.valueOf(Messages.MeetMeRoomPermissionWindow_update_permissions_body) + this.group.getGroupName() + "?")) {
                // The order of this array fixes the tag's column order. Index 0 comes from the
                // room's name field and the rest from its values map by key, which is why the
                // inner loop starts at 1.
                final String[] array = { "name", "stealCall", "transferTo", "originateTo", "muteUser", "kickUser", "display" };
                final OutgoingMessage outgoingMessage = new OutgoingMessage("updatePermissionGroupMeetMeRoomPermissionsAction");
                outgoingMessage.setParam("location", this.group.getModel().getLocation().getName());
                outgoingMessage.setParam("tenant", this.group.getModel().getName());
                outgoingMessage.setParam("permissionGroup", this.group.getGroupName());
                // For example, two rooms in roomPermissions give two meetMeRoom tags, each with
                // seven values, the first of which is the room name.
                final Enumeration elements = this.panel.roomPermissions.elements();
                while (elements.hasMoreElements()) {
                    final String[] array2 = new String[array.length];
                    final ConfigResult configResult = (ConfigResult) elements.nextElement();
                    array2[0] = configResult.name;
                    for (int i = 1; i < array.length; ++i) {
                        array2[i] = String.valueOf(configResult.values.get(array[i]));
                    }
                    outgoingMessage.addTag("meetMeRoom", array, array2);
                }
                // The window is closed only after the request has been sent; when the dialog is
                // declined it stays open.
                AdminManager.sendPermissionGroupRequest(outgoingMessage);
                this.group.stopConferenceRoomWatcher();
            }
            else {
                // Declining leaves the window open and moves focus back to its shell from the
                // dialog.
                this.panel.shell.forceFocus();
            }
        }
        else if (MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.MeetMeRoomPermissionWindow_update_overrides_title, String.valueOf(Messages.MeetMeRoomPermissionWindow_update_overrides_body) + this.profile.getProfileName() + "?")) {
            final String[] array3 = { "name", "stealCall", "transferTo", "originateTo", "muteUser", "kickUser", "display" };
            final OutgoingMessage outgoingMessage2 = new OutgoingMessage("updateProfileMeetMeRoomPermissionsAction");
            outgoingMessage2.setParam("location", this.profile.getProfile().getLocation().getName());
            outgoingMessage2.setParam("tenant", this.profile.getProfile().getName());
            // The tenant parameter comes from getProfile().getName(), just as the permission-group
            // branch uses getModel().getName().
            outgoingMessage2.setParam("profile", this.profile.getProfileName());
            // Room tags are added only when the window's activated flag is set; otherwise the
            // message carries just location, tenant and profile.
            if (this.panel.activated) {
                final Enumeration elements2 = this.panel.roomPermissions.elements();
                while (elements2.hasMoreElements()) {
                    final String[] array4 = new String[array3.length];
                    final ConfigResult configResult2 = (ConfigResult) elements2.nextElement();
                    array4[0] = configResult2.name;
                    for (int j = 1; j < array3.length; ++j) {
                        array4[j] = String.valueOf(configResult2.values.get(array3[j]));
                    }
                    outgoingMessage2.addTag("meetMeRoom", array3, array4);
                }
            }
            AdminManager.sendProfileRequest(outgoingMessage2);
            this.profile.closeQueueDialog();
        }
        else {
            this.panel.shell.forceFocus();
        }
    }
    
    /**
     * Default selection is ignored.
     */
    public final void widgetDefaultSelected(final SelectionEvent selectionEvent) {
    }
}
