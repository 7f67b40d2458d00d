/*
 * Timer task that builds a new ping message marked HANDSHAKE and writes it on the given connection
 * each time the timer fires.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.TimerTask;

/**
 * Sends the server a HANDSHAKE "ping" (the server's own heartbeat message), so that its 10 s read
 * timeout does not end a quiet connection.
 */
class ServerConnectionHeartbeatTimerTask extends TimerTask {
	private ServerConnection connection;

	ServerConnectionHeartbeatTimerTask(ServerConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		SocketMessage ping = new SocketMessage("ping");
		ping.addParam("CommunicationType", ServerConnectionCommunicationType.HANDSHAKE.toString());
		connection.writeMessage(ping);
	}
}
