/*
 * Base of all socket messages and the entry point that turns incoming XML into them. Outgoing
 * messages render themselves through toXml. Incoming text goes to parseMessage, which reads the
 * Type element and passes the root element to the static parser of the matching subclass. Those
 * parsers read their fields with the shared getChildText helper, which throws ServerException when
 * an element is missing.
 */
package com.evleren.operatorpanel.server.agent.message;

import com.evleren.operatorpanel.server.ServerException;
import com.evleren.operatorpanel.server.agent.message.broadcast.VoiceMailAddedBroadcast;
import com.evleren.operatorpanel.server.agent.message.broadcast.VoiceMailRemovedBroadcast;
import com.evleren.operatorpanel.server.agent.message.request.VoiceMailRequestReply;
import com.evleren.operatorpanel.server.agent.message.session.ActionReply;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class Message {

	/**
	 * Type name written into the Type element; parseMessage dispatches on these same exact
	 * strings.
	 */
	protected String type;

	public Message(String type) {
		this.type = type;
	}

	public abstract String toXml();

	public static Message parseMessage(String socketMessageXml) throws ServerException, IOException,
			ParserConfigurationException, SAXException {
		Message socketMessage = null;
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// socket messages carry no DTD; refuse one so no external entities get resolved
		documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		documentBuilderFactory.setExpandEntityReferences(false);
		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

		Document document = documentBuilder.parse(new InputSource(new StringReader(socketMessageXml)));
		Element rootElement = document.getDocumentElement();

		// getChildText throws ServerException if no Type element exists, so messageType is never
		// null in the comparisons below.
		String messageType = getChildText(rootElement, "Type");

		if (messageType.equals("HeartBeat")) {
			socketMessage = new HeartBeatMessage();
		}

		else if (messageType.equals("ActionReply")) {
			socketMessage = ActionReply.parseActionReply(rootElement);
		}

		else if (messageType.equals("VoiceMailAddedBroadcast")) {
			socketMessage = VoiceMailAddedBroadcast.fromXml(rootElement);
		}

		else if (messageType.equals("VoiceMailRemovedBroadcast")) {
			socketMessage = VoiceMailRemovedBroadcast.fromXml(rootElement);
		}

		else if (messageType.equals("VoiceMailRequestReply")) {
			socketMessage = VoiceMailRequestReply.parseVoiceMailRequestReply(rootElement);
		}

		// Null when the type matches none of the branches above, so callers must handle a null
		// result for unknown types.
		return socketMessage;
	}

	/**
	 * Searches all descendants, not only direct children, and returns the text of the first match
	 * in document order. An element that is present but empty gives an empty string rather than an
	 * exception.
	 */
	protected static String getChildText(Element rootElement, String elementName) throws ServerException {
		NodeList nodeListLocal = rootElement.getElementsByTagName(elementName);
		String text;

		if (nodeListLocal != null && nodeListLocal.getLength() >= 1) {
			text = ((Element) nodeListLocal.item(0)).getTextContent();
		} else {
			throw new ServerException(elementName + " not found");
		}

		return text;
	}
}
