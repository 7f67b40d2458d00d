package com.evleren.operatorpanel.server;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class that contains all of the data for a ProfileGroup object.
 */
public final class ProfileGroup
{
    /**
     * Three tabs, one level inside ContactTenant's two.
     */
    private String indent = TextFormat.tabs(3);
    
    public String name = null;
    /**
     * Values are Contact objects; both toString and the Profile constructor cast them to Contact.
     */
    public ConcurrentHashMap members = null;
    
    private ContactList server;
    
    /**
     * Base constructor.
     * 
     * @param name The name of this ProfileGroup.
     * @param members The set of members of this ProfileGroup.
     */
    public ProfileGroup(ContactList server, String name, ConcurrentHashMap members)
    {
        super();

        // Initialize our local state
        this.server = server;
        this.name = name;
        this.members = members;
    }
    
    /**
     * Returns a delimited string that represents this object.
     * 
     * @return A delimited string that represents this object.
     */
    @Override
    public final String toString()
    {
        // Members are written one per line in ConcurrentHashMap order, which is not insertion
        // order.
        String tag = indent + "<Profile name=\"" + TextFormat.escapeXml(name) + "\">" + 
            server.lineSeparator;
        Contact mbr = null;
        Iterator iter = members.values().iterator();
        while(iter.hasNext())
        {
            mbr = (Contact)iter.next();
            tag = tag + mbr.toString() + server.lineSeparator;
        }
        tag = tag + indent + "</Profile>";
        
        return tag;
    }
    
}
