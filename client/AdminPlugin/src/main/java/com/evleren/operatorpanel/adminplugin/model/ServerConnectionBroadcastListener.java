/*
 * The callbacks through which a ServerConnection hands over each broadcast and reports the loss of
 * its connection.
 */
package com.evleren.operatorpanel.adminplugin.model;

/**
 * Receives what the server sends unasked (broadcasts) and the loss of the connection.
 */
public interface ServerConnectionBroadcastListener {

	public void broadcastReceived(SocketMessageParser message);

	public void connectionLost(Exception exception);
}
