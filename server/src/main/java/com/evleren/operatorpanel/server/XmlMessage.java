/*
 * Decrypts an incoming message string with a StringCipher and parses it as XML into three kinds of
 * data: the messageType value, a map of param name/value attributes, and, for every other child
 * element, a list of value groups keyed by element name. All parsing happens in the constructor.
 * On a parse error or a missing message element it logs and returns, leaving the maps empty, so
 * the getters report absent values instead of throwing. The maps are concurrent and the group
 * lists copy-on-write, so reads from several threads share them.
 */
package com.evleren.operatorpanel.server;

import java.io.IOException;
import java.io.StringReader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class XmlMessage
{
    /**
     * Maps param name to value; a repeated name keeps the last value parsed.
     */
    private ConcurrentHashMap params = null;
	/**
	 * Maps element name to a list of ValueStore groups, one per occurrence, in document order.
	 */
	private ConcurrentHashMap groups = null;
	/** The message's type (its messageType element). */
	private String messageType = "";
	private StringCipher cipher = null;
    public XmlMessage(String m)
    {
        this.cipher = new StringCipher("CIPHER_KEY_PLACEHOLDER");
        
        this.params = new ConcurrentHashMap();
		this.groups = new ConcurrentHashMap();		
				
        DOMParser parser = new DOMParser();
        Document doc = null;
		
        try
        {
            // reject DOCTYPE declarations so no external entities get resolved
            parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            // The text is decrypted here and again from the original m in every error log below.
            parser.parse(new InputSource(new StringReader(this.cipher.decrypt(m))));
        } 
        catch (SAXException e)
        {
            String s = "There was a problem parsing message. " + this.cipher.decrypt(m);
			DebugLog.logException(e, DebugLog.ERROR_LEVEL);
            // Returning early leaves messageType at its initial value and both maps empty.
            return;
        } 
        catch (IOException e)
        {
            String s = "There was a problem parsing message." + this.cipher.decrypt(m);
			DebugLog.logException(e, DebugLog.ERROR_LEVEL);
            return;
        }
        
        doc = parser.getDocument();
        Node node = null;
        NodeList tags = null;
        NodeList messageNodes = null;
        
        // getElementsByTagName searches all descendants in document order, and only the first
        // message element found is used.
        if ((messageNodes = doc.getElementsByTagName("message")).getLength() == 0)
        {
            String s = "XML message malformed. Message tag not found. " + 
				this.cipher.decrypt(m);
			DebugLog.log(s, DebugLog.ERROR_LEVEL);
            return;
        }
        else
        {
            tags = messageNodes.item(0).getChildNodes();
        }
        
        if (tags.getLength() == 0)
        {
            String s = "XML message malformed. No child nodes found. " + 
				this.cipher.decrypt(m);
			DebugLog.log(s, DebugLog.ERROR_LEVEL);
            return;
        }
        
        String nodeName = null;
        // element nodes sit at the odd indices, between whitespace text nodes
        for (int i = 1; i < tags.getLength(); i += 2)
        {			
            // Example: for a pretty-printed message holding messageType and param, the children
            // are text, messageType, text, param, text, so i visits 1 and 3.
            node = tags.item(i);
            
            // When the value attribute is missing, the error is logged and messageType keeps its
            // earlier value.
            if (node.getNodeName().equals("messageType"))
            {            	
                Node v = null;
                NamedNodeMap nnm = node.getAttributes();
                if ((v = nnm.getNamedItem("value")) == null)
                {
                    String s = "XML message malformed. Type value not found. " + 
						this.cipher.decrypt(m);
					DebugLog.log(s, DebugLog.ERROR_LEVEL);
                }
                else
                {
                    this.messageType = v.getNodeValue();
                }
            }
            else if (node.getNodeName().equals("param"))
            {
                Node n = null;
                Node v = null;
                NamedNodeMap nnm = node.getAttributes();
                
                // A param needs exactly two attributes; with one, or three or more, it is logged
                // and skipped.
                if (nnm.getLength() != 2)
                {
                    String s = "XML message malformed. Param not valid. " + 
						this.cipher.decrypt(m);
					DebugLog.log(s, DebugLog.ERROR_LEVEL);
                }
                else if (((n = nnm.getNamedItem("name")) == null) | ((v = nnm.getNamedItem("value")) == null))
                {
                    String s = "XML message malformed. Param name or value not found. " + 
						this.cipher.decrypt(m);
					DebugLog.log(s, DebugLog.ERROR_LEVEL);
                }
                else
                {
                    this.params.put(
							n.getNodeValue(), 
							v.getNodeValue());
                }
            }
            else
            {
                // Any other element becomes one group of name/value pairs taken from its children,
                // read at odd indices as above.
                nodeName = node.getNodeName();
				
                ValueStore group = new ValueStore(this);
                NodeList sGroup = node.getChildNodes();
				int cgl = 1;
                for (cgl = 1;
					 cgl < sGroup.getLength(); 
					 cgl += 2)
                {
					Node snode = sGroup.item(cgl);
					NamedNodeMap snnm = null;
                    Node n = null;
                    Node v = null;
                    
					// A child with no attributes is logged; unlike params, extra attributes beyond
					// name and value are allowed here.
					if ((snnm = snode.getAttributes()).getLength() == 0)
                    {
                        String s = "XML message malformed. Param not valid. " + 
							this.cipher.decrypt(m);
						DebugLog.log(s, DebugLog.ERROR_LEVEL);
                    }
                    else if (((n = snnm.getNamedItem("name")) == null) | ((v = snnm.getNamedItem("value")) == null))
                    {
                        String s = "XML tag malformed. Param name or value not found. " + 
							this.cipher.decrypt(m);
						DebugLog.log(s, DebugLog.ERROR_LEVEL);
                    }
                    else
                    {
                        group.store(
								n.getNodeValue(), 
								v.getNodeValue());
                    }
                }				
				
                // The first occurrence of a name creates its list and later ones append, so index
                // 0 is the earliest in the document.
                if (!this.groups.containsKey(nodeName))
                {
                    this.groups.put(nodeName, new CopyOnWriteArrayList());
                }
				
                ((CopyOnWriteArrayList)(this.groups.get(nodeName))).add(group);
            }
        }
    }
    
    /**
     * Returns "" and logs an error when the name is absent, so callers can't tell a missing param
     * from one whose value is "".
     */
    public final String getParam(String p)
    {
        String r = "";
        
        if (this.params.containsKey(p))
        {
            r = (String)this.params.get(p);	
            
        }
        else
        {
            String s = "Param does not exist: " + p;
            DebugLog.log(s, DebugLog.ERROR_LEVEL);
        }
        
        return r;
    }

    /** The message's type, e.g. "clientLoginRequest". */
    public final String getType()
    {
        return this.messageType;
    }

    /** The number of tags with the name. */
    public final int getParamCount(String tag)
    {
        CopyOnWriteArrayList list = (CopyOnWriteArrayList) this.groups.get(tag);
        // Example: two item elements give 2 for "item", and a name never seen gives 0.
        return (list == null) ? 0 : list.size();
    }

    /** A param of the index-th tag with the name, or "" when there is none. */
    public final String getTagParam(String tag, int index, String name)
    {
        CopyOnWriteArrayList list = (CopyOnWriteArrayList) this.groups.get(tag);
        if (list != null && index >= 0 && index < list.size())
        {
            // Looks the name up in that group's values; a name absent from the group gives null
            // and falls through to the log.
            String value = (String) ((ValueStore) list.get(index)).values.get(name);
            if (value != null)
            {
                return value;
            }
        }
        // Reached for an unknown tag, an index out of range or a missing name. Example:
        // getTagParam("item", 2, "id") with two items logs item[2].id and returns "".
        DebugLog.log("Tag param does not exist: " + tag + "[" + index + "]." + name, DebugLog.ERROR_LEVEL);
        return "";
    }
}
