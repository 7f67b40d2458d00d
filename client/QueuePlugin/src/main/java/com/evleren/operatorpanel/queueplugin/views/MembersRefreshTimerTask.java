/*
 * Periodic TimerTask for a QueueMembersPanel. Each run queues a RefreshTableTask, which is handed
 * this task rather than the panel. The task's view field is package-visible.
 */
package com.evleren.operatorpanel.queueplugin.views;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

final class MembersRefreshTimerTask extends TimerTask
{
	final QueueMembersPanel view;
	
	MembersRefreshTimerTask(QueueMembersPanel view)
	{
		this.view = view;	
	}
	
	@Override
	public void run()
	{
		// This runs on the timer thread, so the table refresh is posted to the UI thread with
		// asyncExec.
		Display display = Display.getDefault();
		display.asyncExec(new RefreshTableTask(this)); 
	}
}
