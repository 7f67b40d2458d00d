/*
 * Pulls keyboard focus onto a StatusPropertiesComposite on any mouse press or double-click on the
 * widget this adapter is attached to.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class StatusFocusMouseAdapter extends MouseAdapter
{
    private StatusPropertiesComposite view;

    StatusFocusMouseAdapter(StatusPropertiesComposite view)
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
