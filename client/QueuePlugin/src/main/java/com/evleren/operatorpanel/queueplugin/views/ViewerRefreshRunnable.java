/*
 * Refreshes the queue view's table for its owning refresh timer task, but only while the table
 * widget still exists.
 */
package com.evleren.operatorpanel.queueplugin.views;

final class ViewerRefreshRunnable implements Runnable {
	private QueueViewRefreshTimerTask owner;
	ViewerRefreshRunnable(QueueViewRefreshTimerTask owner) {
		this.owner = owner;
	}
	public void run() {
		// Refreshing a disposed SWT table would throw, so the check stops a refresh that arrives
		// after the view has closed.
		if (!owner.view.table.getViewer().getTable().isDisposed()) {
			owner.view.table.refresh();
		}
	}

}
