/*
 * Thread that, once started, calls ServerActionLoader.performTask2900 with the two strings given
 * at construction, off the caller's thread.
 */
package com.evleren.operatorpanel.adminplugin.model;

final class PerformTask2900 extends Thread
{
	private ServerActionLoader loader = null;
	private final String field1;
	private final String field2;

	// Constructor
  PerformTask2900(ServerActionLoader loader, String s, String s1)
  {
    this.loader = loader;
    field1 = s;
    field2 = s1;
  }

  public final void run()
  {
  	loader.
    performTask2900(field1, field2);
  }
}
