/*
 * Writes one tenant of the contacts data as XML: a Tenant element with the escaped name, then each
 * ProfileGroup's own text on a line of its own, then the closing tag. Line breaks come from the
 * owning ContactList, so the whole output uses one separator.
 */
package com.evleren.operatorpanel.server;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class that contains all of the cached ProfileGroup objects under a
 * single tenant.
 */
public final class ContactTenant
{
    /**
     * Two tabs, so the ProfileGroup elements at three tabs nest inside this one.
     */
    private String indent = TextFormat.tabs(2);
    
    public String name;
    /**
     * Keyed by profile name; Profile looks up its ProfileGroup here by its own name.
     */
    public ConcurrentHashMap profiles;
    
    /**
     * The owning ContactList; only its lineSeparator is read.
     */
    private ContactList server;
    
    /**
     * Base constructor for the ContactTenant object.
     * 
     * @param server The ContactList object that owns this object.
     * @param name The name of this ContactTenant object.
     * @param pgs A ConcurrentHashMap of ProfileGroup objects under this ContactTenant.
     */
    public ContactTenant(ContactList server, String name, ConcurrentHashMap pgs)
    {
        this.server = server;
        this.name = name;
        // The map reference is kept as passed, so later changes to that map show up in the next
        // toString.
        this.profiles = pgs;
    }
    
    /**
     * Returns a delimited string that represents this object.
     * 
     * @return A delimited string that represents this object.
     */
    @Override
    public final String toString()
    {
        // ProfileGroups are written on their own lines in ConcurrentHashMap order, which is not
        // insertion order.
        String tag = indent + "<Tenant name=\"" + TextFormat.escapeXml(name) + "\">" + 
            server.lineSeparator;
        
        ProfileGroup pg = null;
        Iterator iter = profiles.values().iterator();
        while(iter.hasNext())
        {
            // Each value is cast to ProfileGroup, so the map has to hold only ProfileGroup values.
            pg = (ProfileGroup)iter.next();
            tag = tag + pg.toString() + server.lineSeparator;
        }
        
        // The closing tag gets the same two tabs but no trailing separator; ContactLocation adds
        // one after it.
        tag = tag + indent + "</Tenant>";
        return tag;
    }
    
}
