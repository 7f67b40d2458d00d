/*
 * Switches a MeetMeRoomPropertiesComposite's edit mode each time the attached control is selected;
 * default selection does nothing.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ServerSelectionListener implements SelectionListener
{
    private MeetMeRoomPropertiesComposite view;

    ServerSelectionListener(MeetMeRoomPropertiesComposite view)
    {
        this.view = view;
    }

    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        this.view.toggleEditMode();
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event)
    {
    }
}
