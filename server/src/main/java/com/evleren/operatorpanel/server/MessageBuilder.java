package com.evleren.operatorpanel.server;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds one XML message: the type first, then blocks in add order, then params. The text is
 * encrypted before it is returned.
 */
public final class MessageBuilder
{
    /**
     * The message type of this message.
     */
    private String messageType = null;
    
    /**
     * Holds a list of parameters added to the message.
     */
    private ConcurrentHashMap params = null;

    /**
     * Holds a list of XmlElement objects representing the blocks
     * of the message.
     */
    private CopyOnWriteArrayList blocks = null;

	/**
	 * The StringCipher we'll use to encode the message when sending it
	 * to the client.
	 */
	private StringCipher encoder = null;

	/**
	 * Base constructor for the MessageBuilder object, which creates a new 
	 * message object given a message type identifier.
	 * 
	 * @param messageType The MessageType of this message.
	 */
	public MessageBuilder(String messageType)
    {
 		super();

        // Initialize our local state
        this.messageType = messageType;
        // One value per name; a repeated addParam replaces the earlier value.
        params = new ConcurrentHashMap();
        // Blocks are written in the order they were added.
        blocks = new CopyOnWriteArrayList();
        
		String delimiter = "CIPHER_KEY_PLACEHOLDER";
		// Every message from this class is encoded with a cipher built from this same fixed
		// string.
		encoder = new StringCipher(delimiter);
	}

	/**
	 * Adds a param to the list of parameter values for the message.
	 * 
	 * @param name The name of the parameter.
	 * @param value The value of the parameter.
	 */
	public final void addParam(String name, String value)
    {
        // Handle null values
        if(value == null)
        {
            // ConcurrentHashMap rejects null values, so null is stored as an empty attribute.
            value = "";
        }
        
        // Perform tracking
        params.put(name, value);
	}
    
    /**
     * Adds a block to the XML list for the message being built.
     * 
     * @param name The name of the block to add.
     * @param names The collection of attribute names.
     * @param values The collection of attribute values.
     */
    public final void addPart(String name, String[] names, String[] values)
    {
        // values must be at least as long as names or an ArrayIndexOutOfBoundsException is thrown.
        // Extra values are ignored.
        XmlElement block = new XmlElement(this, name);
        
        /* Build the block */
        for(int i = 0; i < names.length; i++)
        {
            block.addParameter(names[i], values[i]);
        }
        
        /* Store the block reference */
        blocks.add(block);
    }

	/**
	 * Returns a String representation of the message, encoded for being
	 * sent to the remote client.
	 * 
	 * @return A String representation of the message.
	 */
	public final String build()
    {
        Iterator iter = null;
        
        /* Start building the result */
		String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <message>";
        
        /* Append the message type */
        result = result + " <messageType value=\"" + escapeXml(messageType) + "\" />";
        
        /* Append any blocks */
        iter = blocks.iterator();
        while(iter.hasNext())
        {
            result = result + ((XmlElement)iter.next()).toXmlString();
        }

        /* Add all of the parameters */
        Enumeration e = params.keys();
        // Params come out in ConcurrentHashMap key order, not the order they were added.
        while(e.hasMoreElements())
        {
            String param = (String)e.nextElement();
            if(params.containsKey(param))
            {
                result = result + " <param name=\"" + escapeXml(param) + "\" value=\"" +
                        escapeXml((String)params.get(param)) + "\" />";
            }
            
        }
		
		// Close the tag
		result = result + " </message>";
		
		// The log receives the message text before encryption.
		DebugLog.log("Outgoing: " + result, DebugLog.COMMUNICATION_LEVEL);
        
		return encoder.encrypt(result);
	}

    /**
     * Escapes the String from XML reserved characters.
     * 
     * @param ip The String to escape.
     * @return The escaped String.
     */
    static String escapeXml(String ip)
    {
        // "&" is replaced first so the entities added afterwards are not escaped again; "a<b&c"
        // becomes "a&lt;b&amp;c". A null input throws.
        String op = new String(ip);
        
        op = op.replace("&", "&amp;");
        op = op.replace("<", "&lt;");
        op = op.replace(">", "&gt;");
        op = op.replace("\"", "&quot;");
        op = op.replace("'", "&#39;");
        
        return op;
    }

}
