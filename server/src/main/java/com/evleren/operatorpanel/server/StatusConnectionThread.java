/*
 * Sets up one accepted status socket away from the accepting thread. It wraps the socket in a
 * StatusConnection, builds a StatusHandler bound to the status server and that connection, and
 * registers the handler with the server. A socket or I/O failure during this setup is logged at
 * error level and the thread ends without registering any handler.
 */
package com.evleren.operatorpanel.server;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

final class StatusConnectionThread extends Thread {
	private Socket socket                  = null;
	private StatusServer server				= null;
	
	public StatusConnectionThread(StatusServer server, Socket connection) {
		super();
		this.server             = server;
		this.socket             = connection;
	}
	
	@Override
	public final void run() {
		try {
			// A failure in any of these three steps skips the rest, so addHandler only runs after
			// both objects are built.
			StatusConnection connection = new StatusConnection(this.socket);
			StatusHandler handler = new StatusHandler(this.server, connection);
			this.server.addHandler(handler);
		} catch (SocketException se) {
			StringBuilder debugBuffer = new StringBuilder();
			debugBuffer.append("A socket exception occured while initilizing status connection IP:");
			debugBuffer.append(this.socket.getInetAddress().toString());
			DebugLog.logException(se, DebugLog.ERROR_LEVEL);
		} catch (IOException ioe) {
			StringBuilder debugBuffer = new StringBuilder();
			debugBuffer.append("An IO exception occured while initilizing status connection IP:");
			debugBuffer.append(this.socket.getInetAddress().toString());
			DebugLog.logException(ioe, DebugLog.ERROR_LEVEL);
		}
	}
	
}
