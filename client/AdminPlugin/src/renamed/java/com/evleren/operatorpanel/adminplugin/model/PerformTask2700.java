/*
 * Thread that, once started, calls ServerActionLoader.performTask2700 with the string given at
 * construction, off the caller's thread.
 */
package com.evleren.operatorpanel.adminplugin.model;

final class PerformTask2700 extends Thread
{
	private ServerActionLoader loader = null;
	private final String field1;

	// Constructor
  PerformTask2700(ServerActionLoader loader, String s)
  {
    this.loader = loader;
    field1 = s;
  }

  public final void run()
  {
  	loader.
    performTask2700(field1);
  }
}
