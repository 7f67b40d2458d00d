/*
 * Thread that, once started, calls ServerActionLoader.performTask2000 off the caller's thread.
 */
package com.evleren.operatorpanel.adminplugin.model;

final class PerformTask2000 extends Thread
{
	private ServerActionLoader loader = null;

	// Constructor
  PerformTask2000(ServerActionLoader loader)
  {
    this.loader = loader;
  }

	public final void run()
	{
		loader.
      performTask2000();
	}
}
