/*
 * Thread that, once started, calls ServerActionLoader.performTask1400 with the three strings given
 * at construction, keeping the caller's thread free.
 */
package com.evleren.operatorpanel.adminplugin.model;

final class PerformTask1400 extends Thread
{
	private ServerActionLoader loader = null;
	private final String field1;
	private final String field2;
	private final String field3;

	// Constructor
  PerformTask1400(ServerActionLoader loader, String s, String s1, String s2)
  {
    this.loader = loader;
    field1 = s;
    field2 = s1;
    field3 = s2;
  }

	public final void run()
	{
		loader.
    performTask1400(field1, field2, field3);
	}
}
