/*
 * Rejects any text edit whose inserted text ParkingLotPermissionDialog.isNumeric does not accept,
 * by setting doit to false.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class TextVerifyListener
    implements VerifyListener
{

    public final void verifyText(VerifyEvent e)
    {
        e.doit = ParkingLotPermissionDialog.isNumeric(e.text);
    }

    TextVerifyListener(ServerPropertiesComposite serverpropertiescomposite)
    {
    }
}
