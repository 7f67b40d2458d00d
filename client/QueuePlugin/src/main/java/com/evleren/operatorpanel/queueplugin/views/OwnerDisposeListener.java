/*
 * Dispose listener for a member-calls panel: when the widget is disposed it cancels all the
 * panel's timers and then disposes its clipboard.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Dispose
 * 
 */
final class OwnerDisposeListener implements DisposeListener {

    /**
     * MemberCallsPanel : var
     */
    private MemberCallsPanel owner;

    /**
     * Dispose
     * 
     * @param owner
     */
    OwnerDisposeListener(final MemberCallsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetDisposed(final DisposeEvent e) {
        // Cancelling timers stops scheduled work from running against a disposed panel.
        this.owner.cancelAllTimers();
        this.owner.clipboard.dispose();
    }
}
