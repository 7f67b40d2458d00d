/*
 * Runnable that refreshes the table of the view held by a MembersRefreshTimerTask, but only while
 * the underlying SWT table is not disposed.
 */
package com.evleren.operatorpanel.queueplugin.views;

/**
 * Odswiezanie tabeli
 * 
 */
final class RefreshTableTask implements Runnable {

    /**
     * MembersRefreshTimerTask : var
     */
    private MembersRefreshTimerTask view;

    /**
     * Odswiezanie tabeli
     * 
     * @param view
     */
    RefreshTableTask(final MembersRefreshTimerTask view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The task can run after the widget is gone, and SWT throws on access to a disposed
        // widget.
        if (!this.view.view.table.getViewer().getTable().isDisposed()) {
            this.view.view.table.refresh();
        }
    }

}
