/*
 * Builds a named XML element from string parameters and renders it as the name tag wrapping one
 * self-closing param tag per parameter, escaping every name and value through
 * MessageBuilder.escapeXml.
 */
package com.evleren.operatorpanel.server;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public final class XmlElement {
	private String name = null;
	
	@SuppressWarnings("rawtypes")
	private ConcurrentHashMap parameters = null;
	
	@SuppressWarnings({ "rawtypes" })
	public XmlElement(@SuppressWarnings("unused") MessageBuilder caller, String name) {
		super();
		this.name = name;
		this.parameters = new ConcurrentHashMap();
	}
	
	@SuppressWarnings({ "unchecked" })
	public final void addParameter(String name, String value) {
		this.parameters.put(name, value);
	}
	
	@SuppressWarnings("unchecked")
	public final String toXmlString() {
		String s = "";
		s = " <" + MessageBuilder.escapeXml(this.name) + ">";
		Enumeration i = this.parameters.keys();
		String str;
		while (i.hasMoreElements()) {
			// Skips a key that was removed while the keys were being enumerated.
			if (this.parameters.containsKey(str = (String)i.nextElement())) {
				s += " <param name=\"" + MessageBuilder.escapeXml(str) + "\" value=\"" + MessageBuilder.escapeXml((String)this.parameters.get(str)) + "\" />";
			}
		}
		return s += " </" + MessageBuilder.escapeXml(this.name) + ">";		
	}
}
