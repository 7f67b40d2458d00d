/*
 * Cleans up when a PermissionWindow's widget is disposed, taking the same group-or-profile branch
 * as the apply listener and then detaching the window from its tenant.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Tenant;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class ExtensionPermissionDisposeListener implements DisposeListener
{
    private PermissionWindow panel;

    private final PermissionGroupPropertiesComposite group;

    private final ProfilePropertiesComposite profile;

    private final Tenant tenant;

    ExtensionPermissionDisposeListener(PermissionWindow view,
            PermissionGroupPropertiesComposite group,
            ProfilePropertiesComposite profile,
            Tenant tenant)
    {
        this.panel = view;
        this.group = group;
        this.profile = profile;
        this.tenant = tenant;
    }

    @Override
    public final void widgetDisposed(DisposeEvent event)
    {
        if(this.panel.groupMode)
        {
            this.group.stopLocalExtensionWatcher();
        }
        else
        {
            this.profile.closePermissionDialog();
        }

        // Runs in both modes, so a disposed window is no longer called back for this tenant's
        // property changes.
        this.tenant.removePropertyChangeListener(this.panel);
    }
}
