/*
 * Builds one request or notification for the server and serializes it, with names and values
 * escaped, into XML that DesEncrypter turns into the single line that is sent. Tags are rendered
 * into a buffer as they are added, while params are kept by name. getXML() always writes the type
 * first, then all tags, then all params, whatever order they were added in.
 */
package com.evleren.operatorpanel.adminplugin.model;

import java.util.Vector;

/**
 * A message to the server: its type, tags (each a named set of name/value pairs, in the order
 * added) and params. getXML() gives the encrypted line in the server's wire form:
 * <message> <messageType value=".." /> <tag> <param name=".." value=".." /> </tag> <param .. /> </message>
 */
public class SocketMessage {

	private String type;

	/**
	 * Each entry is {name, value}, and the order of entries is their order on the wire.
	 */
	private Vector<String[]> params = new Vector<String[]>();

	private StringBuilder tags = new StringBuilder();

	public SocketMessage(String type) {
		this.type = type;
	}

	/**
	 * A repeated name replaces the earlier value; null is sent as an empty value.
	 */
	public void addParam(String name, String value) {
		// E.g. addParam("a", "1") then addParam("a", "2") leaves a single entry a=2, in the
		// position where a was first added.
		for (String[] param : params) {
			if (param[0].equals(name)) {
				param[1] = value;
				return;
			}
		}
		params.add(new String[] { name, value });
	}

	public void addTag(String name, String[] names, String[] values) {
		// Rendered at once, so later changes to the arrays have no effect; names and values are
		// parallel, with one param per index of names.
		tags.append(" <").append(name).append(">");
		for (int i = 0; i < names.length; i++) {
			tags.append(param(names[i], values[i]));
		}
		tags.append(" </").append(name).append(">");
	}

	public String getXML() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <message>");
		xml.append(" <messageType value=\"").append(escapeXml(type)).append("\" />");
		xml.append(tags);
		for (String[] param : params) {
			xml.append(param(param[0], param[1]));
		}
		xml.append(" </message>");
		// Encrypts afresh on every call, so one message can be changed and sent again, as
		// ScriptedServer does with its shared replies.
		return new DesEncrypter(SocketMessageParser.CIPHER_KEY).encrypt(xml.toString());
	}

	private static String param(String name, String value) {
		return " <param name=\"" + escapeXml(name) + "\" value=\"" + escapeXml(value == null ? "" : value) + "\" />";
	}

	private static String escapeXml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}
