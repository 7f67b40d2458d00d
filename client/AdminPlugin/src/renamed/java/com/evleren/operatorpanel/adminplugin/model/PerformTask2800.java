/*
 * Thread that, once started, calls ServerActionLoader.performTask2800 with the string given at
 * construction, off the caller's thread.
 */
package com.evleren.operatorpanel.adminplugin.model;

final class PerformTask2800 extends Thread
{
	private ServerActionLoader loader = null;
	private final String field1;

	// Constructor
  PerformTask2800(ServerActionLoader loader, String s)
  {
    this.loader = loader;
    field1 = s;
  }

  public final void run()
  {
  	loader.
    performTask2800(field1);
  }
}
