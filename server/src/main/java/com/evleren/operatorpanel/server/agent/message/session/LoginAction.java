/*
 * Outgoing login action that carries the user name, password and a client tie id under an action
 * id. The reply to it is an ActionReply with the same id.
 */
package com.evleren.operatorpanel.server.agent.message.session;

import com.evleren.operatorpanel.server.agent.message.ActionMessage;

public final class LoginAction extends ActionMessage {

	private String userName;

	private String password;

	/**
	 * Sent unchanged in the ClientTieId element; this class does nothing else with it.
	 */
	private String clientTieId;

	public LoginAction(String actionId, String userName, String password, String clientTieId) {
		super("LoginAction", actionId);

		this.userName = userName;
		this.password = password;
		this.clientTieId = clientTieId;
	}

	@Override
	public final String toXml() {
		// Every field passes through escapeXml, so a null user name, password or tie id is sent as
		// the text null rather than as an empty element.
		StringBuffer buffer = new StringBuffer();

		// CHECKSTYLE:OFF
		buffer.append("<SocketMessage>").append("<Type>").append(type).append("</Type>").append("<ActionId>").append(
				escapeXml(actionId)).append("</ActionId>").append("<UserName>").append(escapeXml(userName)).append(
				"</UserName>").append("<Password>").append(escapeXml(password)).append("</Password>").append(
				"<ClientTieId>").append(escapeXml(clientTieId)).append("</ClientTieId>").append("</SocketMessage>");
		// CHECKSTYLE:ON

		return buffer.toString();
	}

	/**
	 * Escapes only &, < and >; for example, a password p<1 is written as p&lt;1 inside Password.
	 */
	private static String escapeXml(Object value) {
		String text = String.valueOf(value);
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
