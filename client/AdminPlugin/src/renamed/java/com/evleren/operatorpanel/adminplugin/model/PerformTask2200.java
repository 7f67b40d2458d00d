/*
 * Thread that, once started, calls ServerActionLoader.performTask2200 off the caller's thread.
 */
package com.evleren.operatorpanel.adminplugin.model;

final class PerformTask2200 extends Thread
{
	private ServerActionLoader loader = null;

	public final void run()
	{
		loader.
      performTask2200();
	}

	// Constructor
  PerformTask2200(ServerActionLoader loader)
  {
    this.loader = loader;
  }
}
