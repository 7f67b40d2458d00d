package com.evleren.operatorpanel.voicemailplugin.views;

/**
 * This task refreshes the inbox and the all voice mail tables of the view.
 *
 */
final class RefreshTablesRunnable implements Runnable {
	private RefreshTimerTask timerTask;

	RefreshTablesRunnable(final RefreshTimerTask timerTask) {
		this.timerTask = timerTask;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Only the inbox and all tables are refreshed; the work, family and friends tables are
		// left as they are.
		this.timerTask.owner.view.inboxTable.refresh();
		this.timerTask.owner.view.allTable.refresh();
	}
}
