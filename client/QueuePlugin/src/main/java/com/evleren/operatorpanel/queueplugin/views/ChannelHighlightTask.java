/*
 * Timer task that hands a queue channel's row refresh over to the SWT UI thread.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Queue.QueueChannel;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

final class ChannelHighlightTask extends TimerTask {

	QueueChannel channel = null;
	final QueueCallsPanel queueView;

	public ChannelHighlightTask(QueueCallsPanel callView, QueueChannel queueChannel) {
		this.queueView = callView;
		channel = queueChannel;
	}

	@Override
	public void run() {
		// TimerTask runs on the timer's own thread, and SWT widgets may only be touched on the UI
		// thread, so the work is queued with asyncExec.
		Display.getDefault().asyncExec(new CallRowRefresher(this));
	}
}
