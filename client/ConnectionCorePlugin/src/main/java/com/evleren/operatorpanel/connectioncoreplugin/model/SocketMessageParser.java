/*
 * Decrypts one line and parses it into a message type, top-level params and lists of tags.
 * Failures are logged without a popup and leave the fields as far as they were filled, so a bad
 * line yields an empty type and empty lookups instead of an exception. Lookups never return null:
 * an absent param, tag or index gives "" or 0.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;

/**
 * One incoming message from the operator panel server (its XmlMessage form): an encrypted line
 * holding the type, params, and tags, where one tag name may repeat.
 */
public class SocketMessageParser
{
	private String type = "";

	private Hashtable<String, String> params = new Hashtable<String, String>();

	/**
	 * The params of each tag, by tag name in the order the tags came.
	 */
	private Hashtable<String, Vector<Hashtable<String, String>>> tags = new Hashtable<String, Vector<Hashtable<String, String>>>();

	public SocketMessageParser(String line)
	{
		String xml = SocketMessage.CIPHER.decrypt(line);
		if (xml == null)
		{
			ConnectionCoreLog.logErrorNoPopup("Message could not be decrypted: " + line);
			return;
		}
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With DOCTYPE declarations disallowed, the parser rejects any line that carries a
			// DTD.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			NodeList children = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < children.getLength(); i++)
			{
				if (children.item(i).getNodeType() != Node.ELEMENT_NODE)
				{
					continue;
				}
				Element element = (Element) children.item(i);
				// Only direct children of the root are read; a later messageType or a repeated
				// param name overwrites the earlier one.
				if (element.getTagName().equals("messageType"))
				{
					type = element.getAttribute("value");
				}
				else if (element.getTagName().equals("param"))
				{
					params.put(element.getAttribute("name"), element.getAttribute("value"));
				}
				else
				{
					Hashtable<String, String> tag = new Hashtable<String, String>();
					// getElementsByTagName searches all descendants, so param elements nested
					// deeper inside a tag are included too.
					NodeList tagParams = element.getElementsByTagName("param");
					for (int j = 0; j < tagParams.getLength(); j++)
					{
						Element param = (Element) tagParams.item(j);
						tag.put(param.getAttribute("name"), param.getAttribute("value"));
					}
					if (!tags.containsKey(element.getTagName()))
					{
						tags.put(element.getTagName(), new Vector<Hashtable<String, String>>());
					}
					// Tags with the same name collect in arrival order, so index 0 is the first
					// such tag.
					tags.get(element.getTagName()).add(tag);
				}
			}
		}
		catch (Exception e)
		{
			ConnectionCoreLog.logErrorNoPopup("Message could not be parsed: " + xml, e);
		}
	}

	public String getType()
	{
		return type;
	}

	/**
	 * Returns "" for a param the message does not hold, as the server's XmlMessage does.
	 */
	public String getParam(String name)
	{
		String value = params.get(name);
		return (value == null) ? "" : value;
	}

	/**
	 * Returns the param of the index-th tag of that name, or "" when there is none.
	 */
	public String getTagParam(String tag, int index, String name)
	{
		// This also covers an absent tag, since getTagCount gives 0 then; for example, a message
		// with two "user" tags answers index 2 with "".
		if (index < 0 || index >= getTagCount(tag))
		{
			return "";
		}
		String value = tags.get(tag).get(index).get(name);
		return (value == null) ? "" : value;
	}

	public int getTagCount(String tag)
	{
		Vector<Hashtable<String, String>> found = tags.get(tag);
		return (found == null) ? 0 : found.size();
	}
}
