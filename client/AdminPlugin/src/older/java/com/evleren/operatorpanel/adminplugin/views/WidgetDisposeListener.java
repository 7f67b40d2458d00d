/*
 * When the watched widget is disposed, asks the server properties panel to release its resources.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class WidgetDisposeListener
    implements DisposeListener
{

    public final void widgetDisposed(DisposeEvent e)
    {
        // Runs from the dispose event, so the release happens when the widget goes away rather
        // than on any user action.
        panel.disposeResources();
    }

    WidgetDisposeListener(ServerPropertiesComposite serverpropertiescomposite)
    {
        panel = serverpropertiescomposite;
    }

    private ServerPropertiesComposite panel;
}
