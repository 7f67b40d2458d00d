/*
 * Pulls keyboard focus onto a ServerPropertiesComposite on any mouse press or double-click on the
 * widget this adapter is attached to.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class FocusMouseAdapter2 extends MouseAdapter
{
    private ServerPropertiesComposite view;

    FocusMouseAdapter2(ServerPropertiesComposite view)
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
