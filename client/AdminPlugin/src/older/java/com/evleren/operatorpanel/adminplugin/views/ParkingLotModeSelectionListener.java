/*
 * Ends a ParkingLotPermissionDialog session without sending anything: in group mode the group
 * composite's remote extension watcher is stopped, otherwise the profile's location dialog is
 * closed.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ParkingLotModeSelectionListener implements SelectionListener
{
    private ParkingLotPermissionDialog page;

    private final PermissionGroupPropertiesComposite group;

    private final ProfilePropertiesComposite profile;

    ParkingLotModeSelectionListener(ParkingLotPermissionDialog page,
            PermissionGroupPropertiesComposite group,
            ProfilePropertiesComposite profile)
    {
        this.page = page;
        this.group = group;
        this.profile = profile;
    }

    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        // The dialog's groupMode flag decides which composite is touched, matching the teardown
        // ParkingLotPermissionSaveListener runs after a send.
        if(this.page.groupMode)
        {
            this.group.stopRemoteExtensionWatcher();
        }
        else
        {
            this.profile.closeLocationDialog();
        }
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event)
    {
    }
}
