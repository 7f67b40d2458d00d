package com.evleren.operatorpanel.server;

/**
 * Class that contains all of the data for a ProfileGroup member's contact
 * object properties.
 */
public final class Member
{
    private String indent = TextFormat.tabs(2);
    
    public String location = null;
    public String tenant = null;
    public String profile = null;
    
    private PermissionStore owner;
    
    /**
     * Base constructor.
     * 
     * @param owner The owner of this object.
     * @param location The location string of this contact.
     * @param tenant The tenant of this contact.
     * @param profile The profile of this contact.
     */
    public Member(PermissionStore owner, String location, String tenant, String profile)
    {
        this.owner = owner;
        this.location = location;
        this.tenant = tenant;
        this.profile = profile;
    }
    
    /**
     * Returns a delimited string that represents this object.
     * 
     * @return A delimited string that represents this object.
     */
    @Override
    public final String toString()
    {
        // TextFormat.escapeXml throws on null, so location, tenant and profile must be set before
        // printing.
        String tag = indent + "<Member location=\"" + TextFormat.escapeXml(location) + "\" tenant=\"" +
            TextFormat.escapeXml(tenant) + "\" profile=\"" + TextFormat.escapeXml(profile) + "\"/>" + 
            owner.newline;
        return tag;
    }
    
}
