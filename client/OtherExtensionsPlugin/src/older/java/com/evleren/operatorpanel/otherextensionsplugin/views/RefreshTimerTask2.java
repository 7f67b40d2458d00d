/*
 * Timer task that on each tick gives a TrayIconBlinker, built from this task, to the default
 * display's syncExec, blocking the timer thread until it finishes on the UI thread.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

final class RefreshTimerTask2 extends TimerTask {
    final ChatView view;
    boolean pending;

    RefreshTimerTask2(ChatView view) {
        super();

        this.pending = false;
        this.view = view;
    }

    @Override
    public final void run() {
        Display display = Display.getDefault();
        display.syncExec(new TrayIconBlinker(this));
    }
}
