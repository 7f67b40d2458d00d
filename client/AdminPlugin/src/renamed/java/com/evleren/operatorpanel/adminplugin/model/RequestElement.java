/*
 * Collects string parameters for one named request element and renders them as an XML fragment: a
 * tag named after the element, holding one param tag per entry, with the name, keys and values
 * each passed through ServerRequest.escapeXml. Parameter order follows Hashtable enumeration, not
 * insertion order.
 */
package com.evleren.operatorpanel.adminplugin.model;

import java.util.Enumeration;
import java.util.Hashtable;

public final class RequestElement
{
	private String name = null;
	private Hashtable parameters = null;

	// Constructor
  public RequestElement(ServerRequest serverrequest, String s)
	{
		name = null;
		parameters = null;
    name = s;
    parameters = new Hashtable();
	}

	public final void addParameter(String s, String s1)
	{
		// A repeated key overwrites its earlier value; Hashtable throws on a null key or value.
		parameters.put(s, s1);
	}

	public final String toXml()
	{
		String s="";
		// For name dial with parameter to=5 the result is " <dial> <param name="to" value="5" />
		// </dial>".
		s = (new StringBuilder()).append(s).append(" <").append(ServerRequest.escapeXml(name)).append(">").toString();
		String s1;
		for(Enumeration enumeration = parameters.keys(); enumeration.hasMoreElements();)
		{
			s1 = (String)enumeration.nextElement();
			if(parameters.containsKey(s1))
				s = (new StringBuilder()).append(s).append(" <param name=\"").append(ServerRequest.escapeXml(s1)).append("\"").append(" value=\"").append(ServerRequest.escapeXml((String)parameters.get(s1))).append("\"").append(" />").toString();
		}

		s = (new StringBuilder()).append(s).append(" </").append(ServerRequest.escapeXml(name)).append(">").toString();
		return s;
	}
}
