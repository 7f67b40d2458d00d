/*
 * Timer task that, on each run, queues a ChatViewRefresher built from this task onto the SWT UI
 * thread without waiting for it.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

final class AsyncRefreshTask extends TimerTask {
    final ExtensionGrid view;

    AsyncRefreshTask(ExtensionGrid panel) {
        view = panel;
    }

    @Override
    public void run() {
        // asyncExec returns at once, so the timer thread is never held up by the UI work.
        Display.getDefault().asyncExec(new ChatViewRefresher(this));
    }
}
