/*
 * Writes one location's contacts as a Location XML element. Each tenant's element comes from its
 * own toString, and the parts are joined with the owning ContactList's line separator.
 */
package com.evleren.operatorpanel.server;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The contacts of one location (a Location element of contacts.xml): its tenants, each with the
 * contacts of its profiles.
 */
public final class ContactLocation
{
    /**
     * One tab; the tenant elements inside it use two.
     */
    private String indent = TextFormat.tabs(1);
    public String name;
    /** Tenant name to ContactTenant. */
    public ConcurrentHashMap tenants;
    private ContactList server;

    public ContactLocation(ContactList server, String name, ConcurrentHashMap tenants)
    {
        this.server = server;
        this.name = name;
        this.tenants = tenants;
    }

    @Override
    public final String toString()
    {
        String tag = indent + "<Location name=\"" + TextFormat.escapeXml(name) + "\">" +
            server.lineSeparator;
        Iterator iter = tenants.values().iterator();
        while(iter.hasNext())
        {
            // Each tenant's text is already indented. Tenants appear in ConcurrentHashMap order,
            // not in the order they were added.
            tag = tag + iter.next().toString() + server.lineSeparator;
        }
        tag = tag + indent + "</Location>";
        return tag;
    }
}
