/*
 * Writes one extension directory as a Directory XML element: escaped location, tenant, name and
 * owner attributes, one Extension line for each listed number, then each Permission's own text.
 * The registry supplies the newline, so every directory uses the same separator.
 */
package com.evleren.operatorpanel.server;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One extension directory of extension-directories.xml: the profile that owns it, the extension
 * numbers it lists and the other profiles' Permission entries (keyed by profile).
 */
public final class Directory
{
	public String location;
	public String tenant;
	public String name;
	public String owner;
	/** Extension numbers. */
	public CopyOnWriteArrayList extensions;
	/** Profile name to Permission. */
	public ConcurrentHashMap permissions;
	private final ExtensionDirectoryRegistry registry;

	public Directory(ExtensionDirectoryRegistry registry, String location, String tenant, String name, String owner,
			CopyOnWriteArrayList extensions, ConcurrentHashMap permissions)
	{
		this.registry = registry;
		this.location = location;
		this.tenant = tenant;
		this.name = name;
		this.owner = owner;
		this.extensions = extensions;
		this.permissions = permissions;
	}

	@Override
	public final String toString()
	{
		StringBuilder xml = new StringBuilder(TextFormat.tabs(1)).append("<Directory location=\"")
				.append(TextFormat.escapeXml(location)).append("\" tenant=\"").append(TextFormat.escapeXml(tenant))
				.append("\" name=\"").append(TextFormat.escapeXml(name)).append("\" owner=\"")
				.append(TextFormat.escapeXml(owner)).append("\">").append(registry.newline);
		// Extensions keep their list order. An empty list gives a directory that holds only
		// permission lines.
		for (int i = 0; i < extensions.size(); i++)
		{
			// Each number is cast to String, so the list has to hold Strings.
			xml.append(TextFormat.tabs(2)).append("<Extension ext=\"").append(TextFormat.escapeXml((String) extensions.get(i)))
					.append("\"/>").append(registry.newline);
		}
		// Permission text is appended as it is, with nothing between entries, so the line breaks
		// and indentation come from Permission's toString.
		for (Enumeration e = permissions.elements(); e.hasMoreElements();)
		{
			xml.append(e.nextElement().toString());
		}
		// Unlike ContactTenant, the closing tag here ends with a newline.
		return xml.append(TextFormat.tabs(1)).append("</Directory>").append(registry.newline).toString();
	}
}
