/*
 * Lists the four kinds of message exchange; PingTask tags each ping with HANDSHAKE.
 */
package com.evleren.operatorpanel.adminplugin.model;

enum CommunicationType
{
	HANDSHAKE, REQUEST, REQUEST_REPLY, BROADCAST;
}
