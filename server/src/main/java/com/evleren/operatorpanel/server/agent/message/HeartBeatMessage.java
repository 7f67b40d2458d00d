/*
 * Heartbeat message whose XML is only a Type element inside a SocketMessage root.
 * Message.parseMessage builds one whenever the incoming Type text is exactly HeartBeat.
 */
package com.evleren.operatorpanel.server.agent.message;

/**
 * heart beat message
 * 
 */
public final class HeartBeatMessage extends Message {

	public HeartBeatMessage() {
		super("HeartBeat");
	}

	@Override
	public final String toXml() {
		final StringBuffer buffer = new StringBuffer();

		buffer.append("<SocketMessage><Type>").append(type).append("</Type>");
		// CHECKSTYLE:OFF
		buffer.append("</SocketMessage>");
		// CHECKSTYLE:ON

		return buffer.toString();
	}
}
