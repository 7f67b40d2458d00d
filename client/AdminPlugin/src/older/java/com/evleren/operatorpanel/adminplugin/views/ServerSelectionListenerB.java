/*
 * Saves the MeetMe room shown in a MeetMeRoomPropertiesComposite each time the attached control is
 * selected; default selection does nothing.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ServerSelectionListenerB implements SelectionListener
{
    private MeetMeRoomPropertiesComposite view;

    ServerSelectionListenerB(MeetMeRoomPropertiesComposite view)
    {
        this.view = view;
    }

    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        this.view.saveMeetMeRoom();
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event)
    {
    }
}
