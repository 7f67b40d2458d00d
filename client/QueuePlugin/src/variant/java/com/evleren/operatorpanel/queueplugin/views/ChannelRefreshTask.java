/*
 * Runs on a timer thread and hands its work to the SWT display thread. There, a
 * ChannelUpdateRunnable built from this task, and so holding its owner and channel, performs the
 * update.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Queue.QueueChannel;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

/**
 * ChannelRefreshTask schedules an update for the given
 * channel on the display thread.
 */
final class ChannelRefreshTask extends TimerTask
{
	QueueChannel channel = null;
	
	final QueueTableContext owner;
	
	public ChannelRefreshTask(QueueTableContext owner, QueueChannel channel)
	{
		super();
		this.owner = owner;
		this.channel = channel;
	}
	
	@Override
	public final void run()
	{
		// asyncExec queues the runnable and returns at once, so the timer thread never waits for
		// the UI thread.
		Display.getDefault().asyncExec(new ChannelUpdateRunnable(this));
	}
}
