package com.evleren.operatorpanel.server;

final class ServerStarter extends Thread {

	private final boolean running;
	
	ServerStarter(boolean running) {
		super();
		this.running = running;
	}
	
    @Override
    public final void run() {
        // Passes the flag fixed at construction to the remote server's shutdown call, on this
        // thread.
        ISymphonyServer.remoteServer.shutdown(this.running);
    }
	
}
