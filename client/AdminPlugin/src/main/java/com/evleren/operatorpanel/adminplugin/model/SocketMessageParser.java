/*
 * Decrypts one line from the server, parses it as XML and indexes the root's child elements:
 * messageType gives the type, each param adds a name/value entry, and every other element becomes
 * a tag whose children's name/value attributes form one map. Repeats of a tag are kept in arrival
 * order under its name, and that order is the index getTagParam takes. Any failure in decryption
 * or parsing is logged and keeps whatever had been read; if it fails at the start, the type is
 * empty and there are no entries.
 */
package com.evleren.operatorpanel.adminplugin.model;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.evleren.operatorpanel.adminplugin.AdminLog;

/**
 * A message from the server, read from its encrypted line (the server's wire form, see
 * SocketMessage). A param or tag attribute that the message lacks reads as "".
 */
public class SocketMessageParser {

	/**
	 * The protocol's cipher key, the one the server's message classes hold.
	 */
	static final String CIPHER_KEY = "CIPHER_KEY_PLACEHOLDER";

	private String type = "";

	private Hashtable<String, String> params = new Hashtable<String, String>();

	private Hashtable<String, Vector<Hashtable<String, String>>> tags = new Hashtable<String, Vector<Hashtable<String, String>>>();

	public SocketMessageParser(String line) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Rejects any document that has a DOCTYPE declaration, so a message that carries one
			// fails to parse and is logged.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			String xml = new DesEncrypter(CIPHER_KEY).decrypt(line);
			Element message = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
			for (Node node = message.getFirstChild(); node != null; node = node.getNextSibling()) {
				// Skips the whitespace text that the wire form puts between elements.
				if (!(node instanceof Element)) continue;
				Element element = (Element)node;
				if (element.getTagName().equals("messageType")) {
					type = element.getAttribute("value");
				} else if (element.getTagName().equals("param")) {
					// A repeated param name keeps only its last value.
					params.put(element.getAttribute("name"), element.getAttribute("value"));
				} else {
					Hashtable<String, String> tag = new Hashtable<String, String>();
					for (Node p = element.getFirstChild(); p != null; p = p.getNextSibling()) {
						// Child elements are read only through their name and value attributes,
						// whatever their element name is.
						if (p instanceof Element) tag.put(((Element)p).getAttribute("name"), ((Element)p).getAttribute("value"));
					}
					if (!tags.containsKey(element.getTagName())) tags.put(element.getTagName(), new Vector<Hashtable<String, String>>());
					tags.get(element.getTagName()).add(tag);
				}
			}
		} catch (Exception e) {
			AdminLog.logErrorNoPopup("Failed to parse message from server", e);
		}
	}

	public String getType() {
		return type;
	}

	public String getParam(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	public int getTagCount(String tag) {
		return tags.containsKey(tag) ? tags.get(tag).size() : 0;
	}

	public String getTagParam(String tag, int index, String name) {
		// The tag must exist and the index must be below getTagCount(tag); otherwise this lookup
		// throws instead of returning "".
		String value = tags.get(tag).get(index).get(name);
		return value == null ? "" : value;
	}
}
