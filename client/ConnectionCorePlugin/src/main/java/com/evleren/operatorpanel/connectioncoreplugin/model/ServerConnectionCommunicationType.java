/*
 * Values sent as the CommunicationType param; toString gives the constant's name, such as
 * HANDSHAKE.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

/**
 * The CommunicationType param of every message, as the server's MessageType names them. The
 * server sends a HANDSHAKE "ping" every 5 s; it needs no answer.
 */
enum ServerConnectionCommunicationType {
	HANDSHAKE, REQUEST, REQUEST_REPLY, BROADCAST
}
