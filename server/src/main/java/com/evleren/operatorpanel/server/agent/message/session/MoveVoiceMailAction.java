/*
 * Outgoing action that moves one voicemail to another context, mailbox and folder. toXml first
 * gives the source location from the VoiceMail (context, mailbox, folder, id), then the three
 * destination values, all under the action id used to match the reply.
 */
package com.evleren.operatorpanel.server.agent.message.session;

import com.evleren.operatorpanel.server.MailboxFolder;
import com.evleren.operatorpanel.server.VoiceMail;
import com.evleren.operatorpanel.server.agent.message.ActionMessage;

public final class MoveVoiceMailAction extends ActionMessage {

	private VoiceMail voiceMail;
	private String destinationContext;
	private String destinationBox;
	/**
	 * Written through String.valueOf, so DestinationFolder holds the constant's toString text, or
	 * null when no folder is given.
	 */
	private MailboxFolder destinationFolder;

	public MoveVoiceMailAction(String actionId, VoiceMail voiceMail, String destinationContext,
			String destinationBox, MailboxFolder destinationFolder) {
		super("MoveVoiceMailAction", actionId);

		this.voiceMail = voiceMail;
		this.destinationContext = destinationContext;
		this.destinationBox = destinationBox;
		this.destinationFolder = destinationFolder;
	}

	@Override
	public final String toXml() {
		// voiceMail must be non-null because its fields are read directly. The source elements
		// always come before the destination elements.
		StringBuffer buffer = new StringBuffer();

		// CHECKSTYLE:OFF
		buffer.append("<SocketMessage>").append("<Type>").append(type).append("</Type>").append("<ActionId>").append(
				escapeXml(actionId)).append("</ActionId>").append("<VoiceMailContext>").append(
				escapeXml(voiceMail.context)).append("</VoiceMailContext>").append("<VoiceMailBox>").append(
				escapeXml(voiceMail.mailBox)).append("</VoiceMailBox>").append("<VoiceMailFolder>").append(
				escapeXml(voiceMail.folder)).append("</VoiceMailFolder>").append("<VoiceMailId>").append(
				escapeXml(voiceMail.id)).append("</VoiceMailId>").append("<DestinationContext>").append(
				escapeXml(destinationContext)).append("</DestinationContext>").append("<DestinationBox>").append(
				escapeXml(destinationBox)).append("</DestinationBox>").append("<DestinationFolder>").append(
				escapeXml(destinationFolder)).append("</DestinationFolder>").append("</SocketMessage>");
		// CHECKSTYLE:ON

		return buffer.toString();
	}

	/**
	 * Escapes only &, < and >, and takes Object so the MailboxFolder value can pass through it.
	 * For example, a box named 1&2 is written as 1&amp;2.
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
