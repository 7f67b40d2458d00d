/*
 * Thread that, once started, calls ServerActionLoader.performTask2600 with the flag given at
 * construction, off the caller's thread.
 */
package com.evleren.operatorpanel.adminplugin.model;

final class PerformTask2600 extends Thread
{
	private ServerActionLoader loader = null;
	private final boolean field1;

	// Constructor
  PerformTask2600(ServerActionLoader loader, boolean flag)
  {
    this.loader = loader;
    field1 = flag;
  }

  public final void run()
  {
  	loader.
    performTask2600(field1);
  }
}
