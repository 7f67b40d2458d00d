package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * SWT dispose listener that clears the register button
 * reference when the register button is destroyed.
 */
final class WidgetClearDisposeListener implements DisposeListener {

    /* Owner to which this listener was registered */
    private ActivateTenantSelectionListener owner = null;

    /**
     * Instantiates a new listener.
     *
     * @param owner owner to which this listener was registered.
     */
    WidgetClearDisposeListener(ActivateTenantSelectionListener owner) {
        this.owner = owner;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
     */
    public final void widgetDisposed(DisposeEvent e) {
        // After this runs, registerButton is null, so any later use of it must check for null
        // first.
        owner.owner.registerButton = null;
    }

}
