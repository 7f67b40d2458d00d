/*
 * Both callbacks run on the agent client's worker thread, and only when the connection enters or
 * leaves CONNECTED.
 */
package com.evleren.operatorpanel.server.agent;

/**
 * Told when the connection to the voice-mail agent comes up or goes down.
 */
public interface ConnectionListener
{
	void onConnected();

	void onDisconnected();
}
