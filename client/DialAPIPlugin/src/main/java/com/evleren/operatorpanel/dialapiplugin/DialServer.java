/*
 * Accepts loopback connections on port 50004 and hands each one to a new DialRequestHandler
 * thread, so one slow client does not hold up others. The run and shutdown methods share running
 * and serverSocket: shutdown clears the flag and closes the socket, which makes the pending accept
 * throw and ends the loop.
 */
package com.evleren.operatorpanel.dialapiplugin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/**
 * Listens for incoming dial API requests and creates an individual DialRequestHandler to handle
 * each request.
 */
public final class DialServer extends Thread
{
	/** The socket used for incoming Dial API requests */
	private ServerSocket serverSocket;
	/** Flag indicating that the server should continue to run */
	private boolean running = true;

	/**
	 * Listens for incoming dial requests and creates DialRequestHandler threads as needed.
	 */
	public final void run() {

		// Create the listening socket to accept dial requests
		try {
			serverSocket = new ServerSocket();
			serverSocket.bind( new InetSocketAddress("127.0.0.1", 50004) );
		} catch (IOException e1) {
			PluginLogger.logError( "Dial API handler could not listen on port:50004", e1 );
		}

		// Create worker thread to handle dial requests as they arrive
		try {
			while (running) {
				// Each accepted socket belongs to its handler, which closes it when done.
				new DialRequestHandler( serverSocket.accept() ).start();
			}
		} catch (IOException e) {
			// Looks like the incoming connection socket has been stopped
			// This is done by shutdown, so just continue
		}
	}

	/*
	 * Shuts down the server, stopping any incoming connections.
	 */
	public final void shutdown() {

		// Stop spawning child workers
		running = false;

		// Close off the server socket to rip the loop out of a blocking call to serverSocket.accept()
		try {
			serverSocket.close();
		} catch (IOException e) {
			PluginLogger.logError("Failed to close dial API listening socket", e);
		}
	}
}
