/*
 * Enables or disables a ParkingLotPermissionDialog's parking lot controls so they follow a check
 * button.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

final class ParkingLotCheckSelectionListener implements SelectionListener
{
    private ParkingLotPermissionDialog page;

    private final Button checkbox;

    ParkingLotCheckSelectionListener(ParkingLotPermissionDialog page, Button group)
    {
        this.page = page;
        this.checkbox = group;
    }

    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        // Reads the stored checkbox; by selection time the button already shows its new state, so
        // checked enables and unchecked disables.
        if(this.checkbox.getSelection())
        {
            this.page.enableParkingLots();
        }
        else
        {
            this.page.disableParkingLots();
        }
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event)
    {
    }
}
