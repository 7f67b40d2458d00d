/*
 * Refreshes the tree held by the task's owner each time it runs, reading that owner afresh on
 * every run.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

final class RefreshRunnable2 implements Runnable {
    private RefreshTask2 task;

    RefreshRunnable2(RefreshTask2 task) {
        super();

        this.task = task;
    }

    public final void run() {
        this.task.owner.tree.refresh();
    }
}
