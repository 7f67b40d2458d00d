/*
 * Consumer thread of the connection's message queue. Each taken message is dispatched on this
 * thread, so a slow handler delays every later message.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

/**
 * Dispatches queued messages one by one until shutdown() interrupts the blocking take.
 */
class ServerConnectionInputHandler extends Thread {
	private boolean running = true;

	private ServerConnection connection;

	ServerConnectionInputHandler(ServerConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		SocketMessageParser message = null;

		try {
			while (running) {
				// take blocks while the queue is empty; the interrupt from shutdown ends it with
				// InterruptedException.
				message = (SocketMessageParser) connection.messageQueue.take();
				ServerConnection.dispatchMessage(connection, message);
			}
		}
		catch (InterruptedException e) {
			// Restores the interrupt flag, then the thread ends.
			Thread.currentThread().interrupt();
		}
	}

	public void shutdown() {
		running = false;
		interrupt();
	}
}
