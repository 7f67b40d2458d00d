/*
 * Calls ISymphonyServer.reloadLocation, on a separate thread, with the string given at
 * construction.
 */
package com.evleren.operatorpanel.server;

final class LocationReloadThread extends Thread
{
	private final String argument;
	
    LocationReloadThread(String s)
    {
    	super();
    	this.argument = s;
    }    
    
    @Override
	public final void run()
    {      
    	ISymphonyServer.reloadLocation(this.argument);
    }
}
