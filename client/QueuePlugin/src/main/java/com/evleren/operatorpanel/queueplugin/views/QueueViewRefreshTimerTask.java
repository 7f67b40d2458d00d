/*
 * Runs on a java.util.Timer thread and, on each tick, queues one refresh of the QueueView for the
 * SWT display thread through ViewerRefreshRunnable.
 */
package com.evleren.operatorpanel.queueplugin.views;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

final class QueueViewRefreshTimerTask extends TimerTask {
	final QueueView view;

	QueueViewRefreshTimerTask(QueueView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		// Timer threads must not touch widgets, so the refresh is posted to the display thread.
		Display.getDefault().asyncExec(new ViewerRefreshRunnable(this));
	}
}
