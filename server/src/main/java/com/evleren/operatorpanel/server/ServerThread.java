package com.evleren.operatorpanel.server;

final class ServerThread extends Thread
{
	private final String argument;
	
    ServerThread(String s)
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
