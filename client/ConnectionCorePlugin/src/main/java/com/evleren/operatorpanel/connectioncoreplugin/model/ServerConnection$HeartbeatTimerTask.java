package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.TimerTask;

/**
 * Sends the server a HANDSHAKE "ping" (the server's own heartbeat message), so that its 10 s read
 * timeout does not end a quiet connection.
 */
class ServerConnection$HeartbeatTimerTask extends TimerTask {
	private ServerConnection connection;

	ServerConnection$HeartbeatTimerTask(ServerConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		SocketMessage ping = new SocketMessage("ping");
		ping.addParam("CommunicationType", ServerConnection$CommunicationType.HANDSHAKE.toString());
		connection.writeMessage(ping);
	}
}
