/*
 * On an SWT event, builds a ReloadLocationRunnable from this listener and the stored Location and
 * runs it on the default display's UI thread with syncExec, so the caller waits until it returns.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Location;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class JobModelUpdateListener implements Listener
{
    /**
     * Package-visible, so code in this package that holds the listener can reach the navigator
     * listener it was built with.
     */
    final AdminNavigatorMouseListener panel;
    
    private final Location jobModel;

    JobModelUpdateListener(AdminNavigatorMouseListener panel, Location jobModel)
    {
        this.panel = panel;
        this.jobModel = jobModel;
    }

    @Override
    public final void handleEvent(Event event)
    {
        Display.getDefault().syncExec(new ReloadLocationRunnable(this, jobModel));
    }
}
