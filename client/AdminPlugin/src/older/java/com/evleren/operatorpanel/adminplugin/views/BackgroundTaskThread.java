package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;

/**
 * Special thread to run admin background tasks.
 */
final class BackgroundTaskThread extends Thread {

    /**
     * Instantiates a new thread.
     *
     * @param view the view that starts this thread
     */
    BackgroundTaskThread(AdminNavigatorView view) {
    }

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
        /* Stop polling in the background */
        AdminManager.stopPolling();
    }
}
