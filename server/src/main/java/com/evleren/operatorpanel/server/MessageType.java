package com.evleren.operatorpanel.server;

/**
 * The types of MessageType objects possible.
 */
enum MessageType
{

	/**
	 * Handshake messages.
	 */
	HANDSHAKE,
	
	/**
	 * Messages that are requests for data.
	 */
	REQUEST,
	
	/**
	 * Messages that are replies to a REQUEST message.
	 */
	REQUEST_REPLY,
	
	/**
	 * Broadcast messages.
	 */
	BROADCAST;
	
} // MessageType class
