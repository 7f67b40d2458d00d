/*
 * Thread that, once started, hands the stored ServerRequest to ServerActionLoader.performTask5800
 * off the caller's thread.
 */
package com.evleren.operatorpanel.adminplugin.model;

final class PerformTask5800 extends Thread
{
	private ServerActionLoader loader = null;
	private final ServerRequest request;

	// Constructor
  PerformTask5800(ServerActionLoader loader, ServerRequest serverrequest)
  {
    this.loader = loader;
    request = serverrequest;
  }

  public final void run()
  {
  	loader.
	  performTask5800(request);
  }
}
