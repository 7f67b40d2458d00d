/*
 * Each timer firing builds a "ping" request marked as a HANDSHAKE communication and sends it over
 * the connection given at construction.
 */
package com.evleren.operatorpanel.adminplugin.model;

import java.util.TimerTask;

final class PingTask extends TimerTask
{
	private ServerConnection connection;

	PingTask(ServerConnection serverconnection)
	{
		connection = serverconnection;
	}

	public final void run()
	{
		ServerRequest serverrequest = new ServerRequest("ping");
		serverrequest.addParameter("CommunicationType", CommunicationType.HANDSHAKE.toString());
		connection.send(serverrequest);
	}
}
