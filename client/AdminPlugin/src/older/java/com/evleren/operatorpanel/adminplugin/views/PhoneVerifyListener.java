/*
 * Filters typed or pasted text for a ServerPropertiesComposite field, vetoing the edit unless
 * ParkingLotPermissionDialog.isNumeric accepts the text being inserted.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class PhoneVerifyListener implements VerifyListener
{
    PhoneVerifyListener(ServerPropertiesComposite view)
    {
        // no-op
    }

    @Override
    public final void verifyText(VerifyEvent event)
    {
        event.doit = ParkingLotPermissionDialog.isNumeric(event.text);
    }
}
