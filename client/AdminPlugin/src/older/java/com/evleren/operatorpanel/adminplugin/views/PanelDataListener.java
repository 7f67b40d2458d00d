/*
 * On an SWT event, builds a RemoveTenantAction from this listener and the stored Tenant and runs
 * it on the default display's UI thread with syncExec, so the caller waits until it returns.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Tenant;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class PanelDataListener implements Listener
{
    /**
     * Package-visible, so code in this package that holds the listener can reach the navigator
     * listener it was built with.
     */
    final AdminNavigatorMouseListener panel;
    
    private final Tenant panelData;

    PanelDataListener(AdminNavigatorMouseListener panel, Tenant panelData)
    {
        this.panel = panel;
        this.panelData = panelData;
    }

    @Override
    public final void handleEvent(Event event)
    {
        Display.getDefault().syncExec(new RemoveTenantAction(this, panelData));
    }
}
