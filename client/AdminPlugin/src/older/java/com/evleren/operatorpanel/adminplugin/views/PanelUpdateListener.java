/*
 * On any SWT event, builds a ShutdownServerRunnable from this listener alone and runs it on the
 * default display's UI thread with syncExec, blocking the caller until it completes.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class PanelUpdateListener implements Listener
{
    final AdminNavigatorMouseListener panel;
    
    PanelUpdateListener(AdminNavigatorMouseListener panel)
    {
        this.panel = panel;
    }

    @Override
    public final void handleEvent(Event event)
    {
        Display.getDefault().syncExec(new ShutdownServerRunnable(this));
    }
}
