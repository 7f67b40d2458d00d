/*
 * Callback for server traffic that is not tied to a request: broadcast messages, and a connection
 * loss with its cause.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

/**
 * Receives what the server sends unasked: its broadcasts, and the loss of the connection.
 */
public interface ServerConnectionBroadcastListener {

	public void broadcastReceived(SocketMessageParser message);

	public void connectionLost(Exception e);
}
