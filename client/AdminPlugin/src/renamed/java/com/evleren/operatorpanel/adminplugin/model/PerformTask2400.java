/*
 * Thread that, once started, calls ServerActionLoader.performTask2400 off the caller's thread.
 */
package com.evleren.operatorpanel.adminplugin.model;

final class PerformTask2400 extends Thread
{
	private ServerActionLoader loader = null;

	// Constructor
  PerformTask2400(ServerActionLoader loader)
	{
		this.loader = loader;
	}

  public final void run()
  {
  	loader.
  	performTask2400();
  }
}
