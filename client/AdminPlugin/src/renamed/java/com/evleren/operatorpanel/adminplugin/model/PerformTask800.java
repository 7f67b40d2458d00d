/*
 * Thread that, once started, calls ServerActionLoader.performTask800 off the caller's thread.
 */
package com.evleren.operatorpanel.adminplugin.model;

final class PerformTask800 extends Thread
{
	private ServerActionLoader loader = null;

	// Constructor
  PerformTask800(ServerActionLoader loader)
	{
		this.loader = loader;
	}

	public final void run()
	{
	  loader.
		performTask800();
	}
}
