/*
 * Thread that, once started, calls ServerActionLoader.performTask2100 off the caller's thread.
 */
package com.evleren.operatorpanel.adminplugin.model;

final class PerformTask2100 extends Thread
{
	private ServerActionLoader loader = null;

	// Constructor
  PerformTask2100(ServerActionLoader loader)
  {
    this.loader = loader;
  }

	public final void run()
	{
		loader.
			performTask2100();
	}
}
