/*
 * Dispose listener for a queue calls panel: when the widget is disposed it cancels all the panel's
 * timers and then disposes its clipboard.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Dispose view Listener
 * 
 */
final class ViewDisposeListener implements DisposeListener {

    /**
     * QueueCallsPanel : var
     */
    private QueueCallsPanel owner;

    /**
     * Dispose view Listener
     * 
     * @param owner
     */
    ViewDisposeListener(final QueueCallsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetDisposed(final DisposeEvent e) {
        // Cancelling timers first keeps scheduled work from touching the panel after teardown.
        this.owner.cancelAllTimers();
        this.owner.clipboard.dispose();
    }
}
