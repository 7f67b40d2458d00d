/*
 * Timer task bound to one held call and one view; when it fires, it queues a row refresh for the
 * display.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

final class HeldCallReminderTask extends TimerTask {
    HeldCall call = null;
    final HeldCallsView view;

    public HeldCallReminderTask(final HeldCallsView inView, final HeldCall inCall) {
        super();
        this.view = inView;
        this.call = inCall;
    }

    @Override
    public final void run() {
        // asyncExec queues the work on the SWT UI thread, because the timer thread must not touch
        // widgets.
        Display.getDefault().asyncExec(new RowRefreshRunnable(this));
    }
}
