/*
 * On an SWT event, builds a RemoveExtensionAction from this listener and the stored ModelEntry and
 * runs it on the default display's UI thread with syncExec, so the caller waits until it returns.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.ModelEntry;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ZoneModelListener implements Listener
{
    /**
     * Package-visible, so code in this package that holds the listener can reach the navigator
     * listener it was built with.
     */
    final AdminNavigatorMouseListener panel;
    
    private final ModelEntry zoneModel;

    ZoneModelListener(AdminNavigatorMouseListener panel, ModelEntry zoneModel)
    {
        this.panel = panel;
        this.zoneModel = zoneModel;
    }

    @Override
    public final void handleEvent(Event event)
    {
        Display.getDefault().syncExec(new RemoveExtensionAction(this, zoneModel));
    }
}
