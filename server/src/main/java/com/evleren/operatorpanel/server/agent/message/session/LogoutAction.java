/*
 * Outgoing logout message with only a Type element. It extends Message rather than ActionMessage,
 * so it carries no action id and has no reply to match.
 */
package com.evleren.operatorpanel.server.agent.message.session;

import com.evleren.operatorpanel.server.agent.message.Message;

public final class LogoutAction extends Message {

	public LogoutAction() {
		super("LogoutAction");
	}

	@Override
	public final String toXml() {
		final StringBuffer buffer = new StringBuffer();

		// CHECKSTYLE:OFF
		buffer.append("<SocketMessage>").append("<Type>").append(type).append("</Type>").append("</SocketMessage>");
		// CHECKSTYLE:ON

		return buffer.toString();
	}
}
