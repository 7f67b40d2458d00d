/*
 * On any SWT event, builds a ReloadServerAction from this listener alone and runs it on the
 * default display's UI thread with syncExec, blocking the caller until it completes.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class PanelRefreshListener2 implements Listener
{
    final AdminNavigatorMouseListener panel;
    
    PanelRefreshListener2(AdminNavigatorMouseListener panel)
    {
        this.panel = panel;
    }

    @Override
    public final void handleEvent(Event event)
    {
        Display.getDefault().syncExec(new ReloadServerAction(this));
    }
}
