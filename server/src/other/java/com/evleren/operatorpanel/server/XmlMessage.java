/*
 * Builds one message as an XML string: the message type, then the XML of each permission part,
 * then one param element per stored name-value pair. Type, names and values are escaped by
 * escapeXml inside double-quoted attributes, and the whole string is returned encrypted by this
 * message's PasswordCipher.
 */
package com.evleren.operatorpanel.server;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Class for creating an encrypted XML message
 */
public final class XmlMessage {
    private String messageType = null;
    /**
     * ConcurrentHashMap rejects null keys and values, so putParam with either null throws
     * NullPointerException; a repeated name replaces the earlier value.
     */
    private ConcurrentHashMap params = null;
    private CopyOnWriteArrayList parts = null;
    private PasswordCipher encoder = null;

    public XmlMessage (String msgType) {
        messageType = msgType;
        params = new ConcurrentHashMap();
        parts = new CopyOnWriteArrayList();
        encoder = new PasswordCipher("LICENSE_CIPHER_KEY_PLACEHOLDER");
    }

    public final void putParam (String name, String value) {
        params.put(name, value);
    }

    public final String toXml () {
        String xmlResult = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <message>";
        xmlResult = xmlResult + " <messageType value=\"" + escapeXml(messageType) +
                "\" />";

        //append XML for all permission parts
        Iterator pIter = parts.iterator();

        while (pIter.hasNext()) {
            xmlResult +=
                    ( (PermissionCommands)pIter.next()).toXml();
        }

        //append XML for all normal parameters
        Enumeration oParams = params.keys();

        // Parameter order follows the map's iteration order, which is unspecified, so readers of
        // the message must not rely on it.
        while (oParams.hasMoreElements()) {
            String currentParam = (String)oParams.nextElement();
            if (params.containsKey(currentParam)) {
                xmlResult += " <param name=\"" + escapeXml(currentParam) + "\" value=\"" +
                        escapeXml((String)params.get(currentParam)) + "\" />";
            }
        }


        xmlResult += " </message>";

        return encoder.encrypt(xmlResult);
    }

    final static String escapeXml (String txt) {
        String copy = new String(txt);

        // Ampersands are replaced first so the entities added by the later replacements are not
        // escaped again. Example: a<"b becomes a&lt;&quot;b.
        copy = copy.replace("&", "&amp;");
        copy = copy.replace("<", "&lt;");
        copy = copy.replace(">", "&gt;");
        copy = copy.replace("\"", "&quot;");
        copy = copy.replace("'", "&#39;");

        return copy;
    }
}
