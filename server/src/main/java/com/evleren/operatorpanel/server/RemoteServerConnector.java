/*
 * Calls connect on the server's remote-server object from a separate thread, so whoever starts it
 * is not held up by the connect.
 */
package com.evleren.operatorpanel.server;

final class RemoteServerConnector extends Thread {

	/**
	 * Set once, so every run of an instance connects with the same flag.
	 */
	private final boolean running;
	
	RemoteServerConnector(boolean running) {
		super();
		this.running = running;
	}
	
    @Override
    public final void run() {
        // Passes the flag fixed at construction to the remote server's connect call, on this
        // thread; a failed connect is logged.
        try {
            ISymphonyServer.remoteServer.connect(this.running);
        } catch (Exception e) {
            DebugLog.logException(e, DebugLog.ERROR_LEVEL);
        }
    }
	
}
