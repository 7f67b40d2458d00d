/*
 * Thread that, once started, calls ServerActionLoader.performTask3800 with the four strings given
 * at construction, in the same order, keeping the caller's thread free.
 */
package com.evleren.operatorpanel.adminplugin.model;

final class PerformTask3800 extends Thread
{
	private ServerActionLoader loader = null;
	private final String field1;
	private final String field2;
	private final String field3;
	private final String field4;

	// Constructor
  PerformTask3800(ServerActionLoader loader, String s, String s1, String s2, String s3)
  {
    this.loader = loader;
    field1 = s;
    field2 = s1;
    field3 = s2;
    field4 = s3;
  }

	public final void run()
	{
		loader.
    performTask3800(field1, field2, field3, field4);
	}
}
