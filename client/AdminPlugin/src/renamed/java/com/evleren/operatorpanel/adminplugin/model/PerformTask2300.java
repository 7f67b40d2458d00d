/*
 * Thread that, once started, calls ServerActionLoader.performTask2300 off the caller's thread.
 */
package com.evleren.operatorpanel.adminplugin.model;

final class PerformTask2300 extends Thread
{
	private ServerActionLoader loader = null;

	// Constructor
  PerformTask2300(ServerActionLoader loader)
	{
		this.loader = loader;
	}

  public final void run()
  {
  	loader.
  	performTask2300();
  }
}
