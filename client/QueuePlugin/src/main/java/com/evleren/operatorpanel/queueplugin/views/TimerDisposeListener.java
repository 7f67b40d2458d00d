/*
 * When the panel's widget is disposed, cancels the refresh timer if one was started and disposes
 * the clipboard, so neither outlives the panel.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class TimerDisposeListener implements DisposeListener 
{
	private QueueMembersPanel view;
	
	TimerDisposeListener(QueueMembersPanel view)
	{
		this.view = view;	
	}
	
	@Override
	public void widgetDisposed(DisposeEvent e) 
	{
		if (view.refreshTimer != null)
		{
			view.refreshTimer.cancel();	
		}
		
		view.clipboard.dispose();
	}
}
