/*
 * Timer task that, on each run, waits until the SWT UI thread has run a TitleImageToggler given
 * this task; its pending flag starts false.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

final class SyncRefreshTask extends TimerTask {
    final ChatView view;
    boolean pending = false;

    SyncRefreshTask(ChatView panel) {
        view = panel;
    }

    @Override
    public void run() {
        Display.getDefault().syncExec(new TitleImageToggler(this));
    }
}
