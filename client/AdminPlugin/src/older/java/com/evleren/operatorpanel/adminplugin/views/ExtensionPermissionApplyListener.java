/*
 * Ends a PermissionWindow session when its button is pressed, sending nothing to the server: in
 * group mode the permission group's local extension watcher is stopped, otherwise the profile's
 * permission dialog is closed. The window's groupMode flag decides which of the two composites is
 * touched.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ExtensionPermissionApplyListener implements SelectionListener
{
    private PermissionWindow panel;

    private final PermissionGroupPropertiesComposite group;

    private final ProfilePropertiesComposite profile;

    ExtensionPermissionApplyListener(PermissionWindow view,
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
        if(this.panel.groupMode)
        {
            this.group.stopLocalExtensionWatcher();
        }
        else
        {
            this.profile.closePermissionDialog();
        }
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event)
    {
    }
}
