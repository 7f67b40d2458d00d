/*
 * Producer thread of the connection's message queue: each line read from the reader becomes a
 * SocketMessageParser, which is put on the queue for the input handler.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.io.EOFException;
import java.io.IOException;

/**
 * Reads the server's lines, one message each, into the message queue until the connection ends.
 * A read error, a read timeout or the end of the stream is reported once as a lost connection.
 */
class ServerConnectionSocketListener extends Thread {
	private ServerConnection connection;

	ServerConnectionSocketListener(ServerConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		try {
			String line;
			while ((line = connection.reader.readLine()) != null) {
				connection.messageQueue.put(new SocketMessageParser(line));
			}
			// The end of the stream is turned into an EOFException, so it takes the same
			// lost-connection path as a read error.
			throw new EOFException("Server closed the connection");
		}
		catch (IOException e) {
			ServerConnection.reportConnectionLost(connection, e);
			ServerConnection.markConnectionLost(connection, true);
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
