/*
 * Pulls keyboard focus onto a MeetMeRoomPropertiesComposite on any mouse press or double-click on
 * the widget this adapter is attached to.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class ServerFocusMouseAdapter extends MouseAdapter
{
    private MeetMeRoomPropertiesComposite view;

    ServerFocusMouseAdapter(MeetMeRoomPropertiesComposite view)
    {
        this.view = view;
    }

    @Override
    public final void mouseDown(MouseEvent event)
    {
        this.view.forceFocus();
    }

    @Override
    public final void mouseDoubleClick(MouseEvent event)
    {
        this.view.forceFocus();
    }
}
