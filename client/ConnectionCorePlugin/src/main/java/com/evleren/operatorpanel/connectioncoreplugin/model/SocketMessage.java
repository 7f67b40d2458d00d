/*
 * Builds the XML text of an outgoing message and encrypts it with the shared cipher. Tags are
 * stored as finished XML fragments as they are added. Params are kept in a LinkedHashMap and go
 * out after all tags, in first-insertion order. The same CIPHER decrypts incoming lines in
 * SocketMessageParser.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * One outgoing message to the operator panel server, in the server's wire form (its
 * MessageBuilder): the type, then the tags in the order they were added, then the params, as
 * one encrypted line.
 */
public class SocketMessage
{
	/**
	 * The cipher of both directions, built from the key the server's message classes hold.
	 */
	static final StringCipher CIPHER = new StringCipher("CIPHER_KEY_PLACEHOLDER");

	private String type = null;

	/**
	 * One value per name; a repeated addParam replaces the earlier value.
	 */
	private Map<String, String> params = null;

	private Vector<String> tags = null;

	public SocketMessage(String type)
	{
		this.type = type;
		this.params = new LinkedHashMap<String, String>();
		this.tags = new Vector<String>();
	}

	public synchronized void addParam(String name, String value)
	{
		// A null value goes out as an empty attribute, as the server writes it.
		params.put(name, (value == null) ? "" : value);
	}

	/**
	 * Adds a tag with one param per name; values must be at least as long as names.
	 */
	public synchronized void addTag(String name, String[] names, String[] values)
	{
		// The tag name and its param names and values are all escaped here, so callers pass plain
		// text.
		StringBuilder tag = new StringBuilder(" <" + escapeXml(name) + ">");
		for (int i = 0; i < names.length; i++)
		{
			// values[i] is read for each index of names: a shorter values array throws
			// ArrayIndexOutOfBoundsException, and extra entries in a longer one are ignored.
			tag.append(param(names[i], values[i]));
		}
		tags.add(tag.append(" </" + escapeXml(name) + ">").toString());
	}

	/**
	 * Returns the message as sent: the XML text encrypted into one line.
	 */
	public String getXML()
	{
		return CIPHER.encrypt(toXmlString());
	}

	synchronized String toXmlString()
	{
		StringBuilder result = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <message>");
		result.append(" <messageType value=\"" + escapeXml(type) + "\" />");
		for (String tag : tags)
		{
			result.append(tag);
		}
		Iterator<Map.Entry<String, String>> i = params.entrySet().iterator();
		while (i.hasNext())
		{
			Map.Entry<String, String> param = i.next();
			// A replaced param keeps its first position, because LinkedHashMap keeps insertion
			// order when a key is put again.
			result.append(param(param.getKey(), param.getValue()));
		}
		return result.append(" </message>").toString();
	}

	private static String param(String name, String value)
	{
		return " <param name=\"" + escapeXml(name) + "\" value=\"" + escapeXml((value == null) ? "" : value) + "\" />";
	}

	static String escapeXml(String text)
	{
		// "&" first, so the entities added after it are not escaped again.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
}
