/*
 * Outgoing action that asks for one voicemail to be forwarded to another extension. toXml sends
 * the voicemail's context, mailbox, folder and id to locate it, then the destination extension,
 * all under the action id used to match the reply.
 */
package com.evleren.operatorpanel.server.agent.message.session;

import com.evleren.operatorpanel.server.VoiceMail;
import com.evleren.operatorpanel.server.agent.message.ActionMessage;

public final class ForwardVoiceMailAction extends ActionMessage {

	private VoiceMail voiceMail;
	private String destinationExtension;

	public ForwardVoiceMailAction(String actionId, VoiceMail voiceMail, String destinationExtension) {
		super("ForwardVoiceMailAction", actionId);

		this.voiceMail = voiceMail;
		// Sent as given; a null extension becomes the text null in DestinationExtension.
		this.destinationExtension = destinationExtension;
	}

	@Override
	public final String toXml() {
		// Element order here is the order the receiver sees. voiceMail must be non-null because
		// its fields are read directly.
		StringBuffer buffer = new StringBuffer();

		// CHECKSTYLE:OFF
		buffer.append("<SocketMessage>").append("<Type>").append(type).append("</Type>").append("<ActionId>").append(
				escapeXml(actionId)).append("</ActionId>").append("<VoiceMailContext>").append(
				escapeXml(voiceMail.context)).append("</VoiceMailContext>").append("<VoiceMailBox>").append(
				escapeXml(voiceMail.mailBox)).append("</VoiceMailBox>").append("<VoiceMailFolder>").append(
				escapeXml(voiceMail.folder)).append("</VoiceMailFolder>").append("<VoiceMailId>").append(
				escapeXml(voiceMail.id)).append("</VoiceMailId>").append("<DestinationExtension>").append(
				escapeXml(destinationExtension)).append("</DestinationExtension>").append("</SocketMessage>");
		// CHECKSTYLE:ON

		return buffer.toString();
	}

	/**
	 * Escapes only &, < and >; for example, an extension written as 1&2 goes out as 1&amp;2.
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
