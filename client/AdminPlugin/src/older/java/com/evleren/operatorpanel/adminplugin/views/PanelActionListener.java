/*
 * Closes the server properties dialog when the widget is selected; default selection is ignored.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class PanelActionListener
    implements SelectionListener
{

    public final void widgetDefaultSelected(SelectionEvent e)
    {
    }

    public final void widgetSelected(SelectionEvent e)
    {
        panel.closeDialog();
    }

    PanelActionListener(ServerPropertiesComposite serverpropertiescomposite)
    {
        // Holds the panel so the close call goes to the composite that created this listener.
        panel = serverpropertiescomposite;
    }

    private ServerPropertiesComposite panel;
}
