/*
 * Thread that, once started, calls ServerActionLoader.performTask2500 off the caller's thread.
 */
package com.evleren.operatorpanel.adminplugin.model;

final class PerformTask2500 extends Thread
{
	private ServerActionLoader loader = null;

	// Constructor
  PerformTask2500(ServerActionLoader loader)
  {
    this.loader = loader;
  }

	public final void run()
	{
		loader.
      performTask2500();
	}
}
