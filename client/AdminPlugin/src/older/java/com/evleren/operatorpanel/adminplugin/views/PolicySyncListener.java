/*
 * On an SWT event, builds a RemoveProfileRunnable from this listener and the stored Profile and
 * runs it on the default display's UI thread with syncExec, so the caller waits until it returns.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Profile;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class PolicySyncListener implements Listener
{
    /**
     * Package-visible, so code in this package that holds the listener can reach the navigator
     * listener it was built with.
     */
    final AdminNavigatorMouseListener panel;
    
    private final Profile policyModel;

    PolicySyncListener(AdminNavigatorMouseListener panel, Profile policyModel)
    {
        this.panel = panel;
        this.policyModel = policyModel;
    }

    @Override
    public final void handleEvent(Event event)
    {
        Display.getDefault().syncExec(new RemoveProfileRunnable(this, policyModel));
    }
}
