/*
 * Timer task tied to a chat view and one chat tab that, on each run, hands itself to an
 * ImageToggleRunnable on the SWT UI thread.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

final class ChatRefreshTask extends TimerTask {
    final ChatView view;
    ChatTab session;
    /**
     * The fields are package-visible, so the runnable that receives this task can reach the view,
     * the tab and the flag.
     */
    boolean pending = false;

    public ChatRefreshTask(ChatView panel, ChatTab s) {
        view = panel;
        session = s;
    }

    @Override
    public void run() {
        // syncExec blocks the timer thread until the UI thread has run the toggle.
        Display.getDefault().syncExec(new ImageToggleRunnable(this));
    }
}
