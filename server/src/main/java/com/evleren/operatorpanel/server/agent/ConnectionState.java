/*
 * CONNECTING covers both the socket connect and the wait for the first mailbox reply.
 */
package com.evleren.operatorpanel.server.agent;

/**
 * The state of the connection to the voice-mail agent.
 */
public enum ConnectionState
{
	DISCONNECTED,
	CONNECTING,
	CONNECTED;
}
