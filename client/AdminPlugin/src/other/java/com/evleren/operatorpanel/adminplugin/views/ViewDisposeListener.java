/*
 * Cleans up when the watched widget of the queue permissions view is disposed. It resets the panel
 * that matches the view's current mode, then removes the view as a listener from the tenant passed
 * in as registry.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Tenant;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class ViewDisposeListener implements DisposeListener
{
    final public void widgetDisposed( final DisposeEvent e )
    {
        // Only the panel of the active mode is reset; the other panel is left as it is.
        if ( view.permissionsMode )
        {
            permissionGroupPanel.reset ();
        }
        else
        {
            profilePanel.reset ();
        }

        // Runs after the reset in both branches, so the view is unregistered from the tenant
        // whichever mode was active.
        registry.removeListener( view );
    }

    ViewDisposeListener( final QueuePermissionsView v, 
                         final PermissionGroupPanel pgp,
                         final ProfilePanel         pp, 
                         final Tenant               r )
    {
        view                 = v;
        permissionGroupPanel = pgp;
        profilePanel         = pp;
        registry             = r;
    }

    private QueuePermissionsView view                 ;
    private final PermissionGroupPanel permissionGroupPanel ;
    private final ProfilePanel         profilePanel         ;
    private final Tenant               registry             ;
}
