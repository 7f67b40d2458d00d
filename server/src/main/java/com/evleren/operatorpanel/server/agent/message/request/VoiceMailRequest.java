/*
 * Outgoing request for the voicemail listing, identified by an action id. The answer arrives as a
 * VoiceMailRequestReply carrying the same id.
 */
package com.evleren.operatorpanel.server.agent.message.request;

import com.evleren.operatorpanel.server.agent.message.ActionMessage;

public final class VoiceMailRequest extends ActionMessage {

	public VoiceMailRequest(String actionId) {
		super("VoiceMailRequest", actionId);
	}

	@Override
	public final String toXml() {
		final StringBuffer buffer = new StringBuffer();

		// CHECKSTYLE:OFF
		buffer.append("<SocketMessage>").append("<Type>").append(type).append("</Type>").append("<ActionId>").append(
				escapeXml(actionId)).append("</ActionId>").append("</SocketMessage>");
		// CHECKSTYLE:ON

		return buffer.toString();
	}

	/**
	 * Replaces &, < and > with entities so the value stays plain text inside its element. For
	 * example, a&b becomes a&amp;b. String.valueOf turns a null value into the text null.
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
