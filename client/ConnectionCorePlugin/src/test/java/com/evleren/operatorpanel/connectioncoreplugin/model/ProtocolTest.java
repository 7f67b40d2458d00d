/*
 * Checks the message format shared with the server. SocketMessage builds a message from a type,
 * repeated tags and params, toXmlString gives its plain XML, and getXML gives the encrypted
 * one-line form. SocketMessageParser reads that line back and gives access by type, param name,
 * and tag name and index.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/**
 * The wire form of the server's MessageBuilder/XmlMessage: type, tags in order, params, one
 * encrypted line each way.
 */
class ProtocolTest {

	@Test
	void outgoingMessageHasTheServersXmlForm() {
		SocketMessage message = new SocketMessage("addContactAction");
		message.addTag("invite", new String[] { "extension" }, new String[] { "100" });
		// The quote, ampersand and angle brackets in a value are written as XML entities, as the
		// expected string shows.
		message.addParam("note", "<a & \"b\">");
		// A null value is written as an empty value attribute.
		message.addParam("phoneNumber", null);
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <message> <messageType value=\"addContactAction\" />"
				+ " <invite> <param name=\"extension\" value=\"100\" /> </invite>"
				+ " <param name=\"note\" value=\"&lt;a &amp; &quot;b&quot;&gt;\" /> <param name=\"phoneNumber\" value=\"\" /> </message>",
				message.toXmlString());
	}

	@Test
	void encryptedLineReadsBackWithRepeatedTagsAndMissingValues() {
		SocketMessage message = new SocketMessage("getProfilesLocalExtensionsRequestReply");
		message.addTag("extension", new String[] { "extension", "name" }, new String[] { "100", "Front desk" });
		message.addTag("extension", new String[] { "extension", "name" }, new String[] { "101", "Back office" });
		message.addParam("CommunicationType", "REQUEST_REPLY");

		String line = message.getXML();
		// Neither a line break nor "<" survives in the line, which shows the XML went out
		// encrypted as one line.
		assertFalse(line.contains("\n") || line.contains("<"));
		SocketMessageParser parsed = new SocketMessageParser(line);
		assertEquals("getProfilesLocalExtensionsRequestReply", parsed.getType());
		assertEquals("REQUEST_REPLY", parsed.getParam("CommunicationType"));
		assertEquals(2, parsed.getTagCount("extension"));
		// Tags with the same name are indexed in the order they were added, so index 1 is "Back
		// office".
		assertEquals("Back office", parsed.getTagParam("extension", 1, "name"));
		// A missing param or tag param reads as "", not null, and a missing tag counts as zero.
		assertEquals("", parsed.getParam("message"));
		assertEquals("", parsed.getTagParam("extension", 0, "email"));
		assertEquals(0, parsed.getTagCount("queue"));
	}
}
