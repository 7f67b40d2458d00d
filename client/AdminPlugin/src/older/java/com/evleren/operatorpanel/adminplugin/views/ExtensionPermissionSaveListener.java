/*
 * Sends a PermissionWindow's per-extension permissions to the server after the user confirms. The
 * window's groupMode flag picks the target: a permission group, reached through the group
 * composite, or a profile override, reached through the profile composite. Either way the message
 * names the location, tenant and target, then carries one extension tag per RoomPermissionSet in
 * the window's permissionGroups, built from a fixed list of permission keys. After sending, the
 * same teardown as the apply listener runs; on cancel nothing is sent and focus returns to the
 * window's shell.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.AdminManager;
import com.evleren.operatorpanel.adminplugin.model.OutgoingMessage;

import java.util.Enumeration;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ExtensionPermissionSaveListener implements SelectionListener
{
    /**
     * Supplies groupMode, activated, permissionGroups and shell, all read fresh on each press.
     */
    private PermissionWindow panel;

    private final PermissionGroupPropertiesComposite group;

    private final ProfilePropertiesComposite profile;

    ExtensionPermissionSaveListener(PermissionWindow view,
            PermissionGroupPropertiesComposite group,
            ProfilePropertiesComposite profile)
    {
        this.panel = view;
        this.group = group;
        this.profile = profile;
    }

    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        // ok, we send the hash table to the server
        if(this.panel.groupMode)
        {
            // openConfirm blocks until the user answers and returns true only for OK; the prompt
            // ends with the group name and a question mark.
            if(MessageDialog.openConfirm(
                    Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
                    Messages.ExtensionPermissionWindow_update_remote_extension_permissions_title,
                    Messages.ExtensionPermissionWindow_update_remote_extension_permissions_body +
                    this.group.getGroupName()+'?'))
            {
                // Attribute names for each extension tag, 20 in all. Index 0 is called name but
                // its value is the set's roomName; indexes 1 to 19 are looked up as keys in the
                // set's permissions.
                String[] otherValues = new String[] { "name",
                        "callVoicemail",
                        "transferTo",
                        "transferToVoicemail",
                        "stealCall",
                        "record",
                        "originateTo",
                        "email",
                        "callCellPhone",
                        "barge",
                        "transferToCellPhone",
                        "chat",
                        "agentLogin",
                        "viewCalls",
                        "viewCID",
                        "forwardVoiceMailTo",
                        "setUserStatus",
                        "setUserStatusNote",
                        "pauseMember",
                        "doNotDisturb" };

                // This action name marks the update as targeting a permission group.
                OutgoingMessage outboundMessage =
                    new OutgoingMessage("updatePermissionGroupExtensionPermissionsAction");

                // add the location, tenant, and group
                outboundMessage.setParam("location",
                        this.group.getModel().getLocation().getName());
                // The tenant parameter is the group composite model's name, the same model whose
                // location supplied the location parameter.
                outboundMessage.setParam("tenant",
                        this.group.getModel().getName());
                outboundMessage.setParam("permissionGroup",
                        this.group.getGroupName());

                // add the permissions
                for(@SuppressWarnings("unchecked") Enumeration<RoomPermissionSet> en =
                    this.panel.permissionGroups.elements();en.hasMoreElements();)
                {
                    // A fresh value array per set, the same length as otherValues, because addTag
                    // pairs names and values by position.
                    String[] fV = new String[otherValues.length];

                    RoomPermissionSet set = en.nextElement();

                    // Filling index 0 here is why the loop below starts at 1.
                    fV[0] = set.roomName;

                    for(int i=1;i<otherValues.length;i++)
                    {
                        // Each permission value is sent as text; for example a set with roomName
                        // 101 whose record entry is Boolean.TRUE yields fV[0] "101" and fV[5]
                        // "true".
                        fV[i] = String.valueOf(set.permissions.get(otherValues[i]));
                    }

                    // One extension tag per set; with no sets the message carries only the three
                    // parameters.
                    outboundMessage.addTag( "extension", otherValues, fV );
                }

                // send the message
                AdminManager.sendGroupExtensionPermissions(outboundMessage);

                // force another watch
                this.group.stopLocalExtensionWatcher();
            }
            else
            {
                // Cancel sends nothing and only returns focus to the permission window.
                this.panel.shell.forceFocus();
            }
        }
        else
        {
            // Profile branch: same confirmation pattern, with the override prompt ending in the
            // profile name.
            if(MessageDialog.openConfirm(
                    Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
                    Messages.ExtensionPermissionWindow_update_remote_extension_overrides_title,
                    Messages.ExtensionPermissionWindow_update_remote_extension_overrides_body +
                    this.profile.getProfileName()+'?'))
            {
                // Same 20 keys in the same order as the group branch, so both messages describe an
                // extension the same way.
                String[] otherValues = new String[] { "name",
                        "callVoicemail",
                        "transferTo",
                        "transferToVoicemail",
                        "stealCall",
                        "record",
                        "originateTo",
                        "email",
                        "callCellPhone",
                        "barge",
                        "transferToCellPhone",
                        "chat",
                        "agentLogin",
                        "viewCalls",
                        "viewCID",
                        "forwardVoiceMailTo",
                        "setUserStatus",
                        "setUserStatusNote",
                        "pauseMember",
                        "doNotDisturb" };

                // Profile overrides use their own action name.
                OutgoingMessage outboundMessage =
                    new OutgoingMessage("updateProfileExtensionPermissionsAction");

                // add the location, tenant, and profile
                outboundMessage.setParam("location",
                        this.profile.getProfile().getLocation().getName());
                // The tenant parameter is the profile model's name, the same model whose location
                // supplied the location parameter.
                outboundMessage.setParam("tenant",
                        this.profile.getProfile().getName());
                outboundMessage.setParam("profile",
                        this.profile.getProfileName());

                // When the window is not activated no extension tags are added, and the message is
                // still sent with only location, tenant and profile.
                if(this.panel.activated)
                {
                    // add the permissions
                    for(@SuppressWarnings("unchecked") Enumeration<RoomPermissionSet> en =
                        this.panel.permissionGroups.elements();en.hasMoreElements();)
                    {
                        String[] fV = new String[otherValues.length];

                        RoomPermissionSet set = en.nextElement();

                        fV[0] = set.roomName;

                        for(int i=1;i<otherValues.length;i++)
                        {
                            // Value conversion and positional pairing match the group branch.
                            fV[i] = String.valueOf(set.permissions.get(otherValues[i]));
                        }

                        outboundMessage.addTag( "extension", otherValues, fV );
                    }
                }

                // send the message
                AdminManager.sendProfileExtensionPermissions(outboundMessage);

                // force the watch to clear
                this.profile.closePermissionDialog();
            }
            else
            {
                // As in the group branch, cancel only refocuses the window's shell.
                this.panel.shell.forceFocus();
            }
        }
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event)
    {
    }
}
