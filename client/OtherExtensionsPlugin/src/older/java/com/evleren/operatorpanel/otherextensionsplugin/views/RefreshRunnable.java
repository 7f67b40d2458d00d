/*
 * Refreshes the owning panel's tree when run, reached through the task it was built with.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

final class RefreshRunnable implements Runnable 
{
	private RefreshTask holder = null;

	RefreshRunnable(final RefreshTask task)
	{
		this.holder = task;
	}
	
	/**
	 * Run
	 */
	public final void run()
	{
		holder.owner.tree.refresh();
	}
}
